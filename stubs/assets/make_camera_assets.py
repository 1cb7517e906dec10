#!/usr/bin/env python3
# Builds the camera's bundled packs in their plainest working form: src/main/assets/sticker.zip (one
# sticker set) and src/main/assets/frames.zip (one frame set). CheckSystemActivity unpacks them into the
# camera's media folder: stickers/<set>/*.png, frames/Frame_1x1/*.png (+ thumb/) and frames/Frame_4x3/*.png.
# Also the photo editor's lookup filters, src/main/assets/filters/<Name>.png: 512x512 identity lookup tables
# (8x8 tiles of 64x64; red across a tile, green down it, blue by tile), which leave a photo's colours as they are.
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

def identity_lookup():
    rows = []
    for y in range(512):
        pixels = bytearray()
        for x in range(512):
            blue = (y // 64) * 8 + x // 64
            pixels += bytes((x % 64 * 255 // 63, y % 64 * 255 // 63, blue * 255 // 63))
        # filter type 1 (Sub): each byte less the one a pixel to its left, so the file stays small
        rows.append(b'\x01' + bytes((pixels[i] - (pixels[i - 3] if i >= 3 else 0)) & 0xff for i in range(len(pixels))))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 512, 512, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))

os.makedirs('src/main/assets/filters', exist_ok=True)
lookup = identity_lookup()
for name in ('Amatorka', 'Brannan', 'Bright', 'Curve1', 'Curve2', 'Curve3', 'Dim', 'Earlybird', 'Inkwell', 'Inverter',
             'LomoFi', 'Kelvin', 'Etikate', 'Nashville', 'Oldstyle', 'Soft1', 'Soft2', 'Sutro', 'Toaster', 'Walden'):
    with open('src/main/assets/filters/' + name + '.png', 'wb') as f:
        f.write(lookup)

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
