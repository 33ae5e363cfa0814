#!/usr/bin/env python3
"""Switches the active height preset: AlriTixConfig.ACTIVE and the dimension_type JSON together.

Usage: python3 set_preset.py NAME    (NAME: one of AlriTixConfig.Preset)
"""
import os
import re
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
CONFIG = os.path.join(HERE, "src/main/java/com/alritix/mod/AlriTixConfig.java")
DIMENSION_TYPE = os.path.join(HERE, "src/main/resources/data/alritix/dimension_type/deep.json")

# A preset line of the enum: NAME(bitsForY, minY, height)
PRESET = re.compile(r"^\s*([A-Z_]+)\s*\(\s*(\d+)\s*,\s*(-?[\d_]+)\s*,\s*([\d_]+)\s*\)", re.M)
ACTIVE = re.compile(r"(public static final Preset ACTIVE = Preset\.)(\w+)(;)")


def main(argv):
    with open(CONFIG, encoding="utf-8") as f:
        config = f.read()
    presets = {m.group(1): (int(m.group(3).replace("_", "")), int(m.group(4).replace("_", "")))
               for m in PRESET.finditer(config)}
    if len(argv) != 2 or argv[1] not in presets:
        print("usage: python3 set_preset.py NAME, NAME one of: " + ", ".join(presets))
        return 2
    name = argv[1]
    min_y, height = presets[name]
    old = ACTIVE.search(config).group(2)

    with open(DIMENSION_TYPE, encoding="utf-8") as f:
        dimension_type = f.read()
    for key, value in (("min_y", min_y), ("height", height), ("logical_height", height)):
        dimension_type = re.sub(r'("%s"\s*:\s*)-?\d+' % key, r"\g<1>%d" % value, dimension_type)

    with open(CONFIG, "w", encoding="utf-8") as f:
        f.write(ACTIVE.sub(r"\g<1>%s\g<3>" % name, config))
    with open(DIMENSION_TYPE, "w", encoding="utf-8") as f:
        f.write(dimension_type)
    print("AlriTixConfig.ACTIVE: %s -> %s" % (old, name))
    print("dimension_type/deep.json: min_y %d, height %d, logical_height %d" % (min_y, height, height))
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv))
