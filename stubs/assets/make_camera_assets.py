#!/usr/bin/env python3
# Builds the camera's bundled packs in their plainest working form: src/main/assets/sticker.zip (one
# sticker set) and src/main/assets/frames.zip (one frame set). CheckSystemActivity unpacks them into the
# camera's media folder: stickers/<set>/*.png, frames/Frame_1x1/*.png (+ thumb/) and frames/Frame_4x3/*.png.
# Also the photo editor's lookup filters, src/main/assets/filters/<Name>.png: 512x512 lookup tables (8x8 tiles of
# 64x64; red across a tile, green down it, blue by tile), each holding its filter's colour for every (r, g, b):
# the plain effect its name says where it says one (Inkwell grey, Inverter inverted, Bright, Dim, Kelvin warmer),
# else a plain tint or curve of its own.
# Run from the project's root: python3 stubs/assets/make_camera_assets.py
import struct, zlib, zipfile, os

def png(w, h, pixel):
    raw = b''.join(b'\x00' + b''.join(bytes(pixel(x, y, w, h)) for x in range(w)) for y in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def dot(colour):
    def pixel(x, y, w, h):
        r = w / 2
        return colour + (255,) if (x - r + .5) ** 2 + (y - r + .5) ** 2 <= r * r else (0, 0, 0, 0)
    return pixel

def border(x, y, w, h):
    b = max(2, w // 24)
    return (255, 255, 255, 255) if x < b or y < b or x >= w - b or y >= h - b else (0, 0, 0, 0)

def write(path, files):
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in files:
            info = zipfile.ZipInfo(name, (2024, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, data)

def lookup(colour):
    rows = []
    for y in range(512):
        pixels = bytearray()
        for x in range(512):
            blue = (y // 64) * 8 + x // 64
            pixels += bytes(max(0, min(255, round(c))) for c in colour(x % 64 * 255 // 63, y % 64 * 255 // 63, blue * 255 // 63))
        # filter type 1 (Sub): each byte less the one a pixel to its left, so the file stays small
        rows.append(b'\x01' + bytes((pixels[i] - (pixels[i - 3] if i >= 3 else 0)) & 0xff for i in range(len(pixels))))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 512, 512, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))

def tint(tr, tg, tb, amount=.25):  # blends every colour a quarter of the way to (tr, tg, tb)
    return lambda r, g, b: (r + (tr - r) * amount, g + (tg - g) * amount, b + (tb - b) * amount)

def curve(power):  # the same tone curve on each channel: under 1 lifts the shadows, over 1 deepens them
    return lambda r, g, b: tuple(255 * (c / 255) ** power for c in (r, g, b))

def grey(r, g, b):
    return (.299 * r + .587 * g + .114 * b,) * 3

FILTERS = {
    'Amatorka': tint(255, 180, 200), 'Brannan': tint(220, 200, 150), 'Curve1': curve(.8), 'Curve2': curve(1.25),
    'Bright': lambda r, g, b: (r * 1.2 + 25, g * 1.2 + 25, b * 1.2 + 25), 'Curve3': curve(.6), 'LomoFi': curve(1.5),
    'Dim': lambda r, g, b: (r * .65, g * .65, b * .65), 'Earlybird': tint(240, 200, 150, .3), 'Inkwell': grey,
    'Inverter': lambda r, g, b: (255 - r, 255 - g, 255 - b), 'Kelvin': lambda r, g, b: (r * 1.1 + 25, g * 1.03 + 5, b * .8),
    'Etikate': tint(150, 150, 255), 'Nashville': tint(255, 190, 210, .3), 'Soft1': tint(128, 128, 128, .2),
    'Oldstyle': lambda r, g, b: tint(112, 66, 20, .4)(*grey(r, g, b)), 'Soft2': tint(128, 128, 128, .4),
    'Sutro': tint(90, 60, 90, .3), 'Toaster': tint(255, 120, 40, .3), 'Walden': tint(120, 230, 230, .25),
}

os.makedirs('src/main/assets/filters', exist_ok=True)
for name, colour in FILTERS.items():
    with open('src/main/assets/filters/' + name + '.png', 'wb') as f:
        f.write(lookup(colour))

os.makedirs('src/main/assets', exist_ok=True)
write('src/main/assets/sticker.zip', [
    ('stickers/0-Basic/01.png', png(64, 64, dot((230, 60, 60)))),
    ('stickers/0-Basic/02.png', png(64, 64, dot((60, 160, 230)))),
])
write('src/main/assets/frames.zip', [
    ('frames/Frame_1x1/frame01.png', png(192, 192, border)),
    ('frames/Frame_1x1/thumb/frame01.png', png(48, 48, border)),
    ('frames/Frame_4x3/frame01.png', png(144, 192, border)),
])
