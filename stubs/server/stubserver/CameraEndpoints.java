// The Camera area's part of the stub server: the camera shop's feed (api.service.example/camera/shop.json?type=S|F,
// from data/camera_shop.json) and its sticker and frame packs on static.example (/camera/<id>.zip, cover and preview
// images /camera/<id>.png), made on request; a pack the shop has withdrawn is no longer served.
package stubserver;

import static stubserver.ServiceEndpoints.data;
import static stubserver.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class CameraEndpoints {

	private static final String PACKS = "http://static.example/camera/";
	private static final Set<String> WITHDRAWN = new HashSet<String>(); // titles whose pack is no longer served

	private CameraEndpoints() {
	}

	static void register(StubServer s) {
		s.route("api.service.example", "/camera/shop.json", CameraEndpoints::shop);
		s.route("static.example", "/camera/", CameraEndpoints::pack);
	}

	static synchronized void reset() {
		WITHDRAWN.clear();
	}

	/** The shop stops serving this set's pack (its downloads fail from now on). */
	public static synchronized void withdraw(String title) {
		WITHDRAWN.add(title);
	}

	/** GET shop.json?type=S (sticker sets) or F (frame sets). */
	private static Reply shop(Request r) {
		List<Object> items = new ArrayList<Object>();
		for (JsonElement e : data("camera_shop.json").getAsJsonObject().getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("type").getAsString().equals(r.param("type"))) {
				String id = item.get("id").getAsString();
				items.add(map("title", item.get("title").getAsString(), "cover_url", PACKS + id + ".png",
						"preview_url", PACKS + id + ".png", "price", item.get("price").getAsString(),
						"file_url", PACKS + id + ".zip", "type", item.get("type").getAsString()));
			}
		}
		return Reply.json(map("items", items));
	}

	/**
	 * GET <id>.png: the set's cover; GET <id>.zip: the pack, one folder named after the set holding its stickers, or
	 * its frames in Frame_1x1 and Frame_4x3.
	 */
	private static synchronized Reply pack(Request r) throws Exception {
		String name = r.path.substring("/camera/".length());
		JsonObject item = null;
		for (JsonElement e : data("camera_shop.json").getAsJsonObject().getAsJsonArray("items")) {
			if (name.equals(e.getAsJsonObject().get("id").getAsString() + name.substring(Math.max(0, name.lastIndexOf('.'))))) {
				item = e.getAsJsonObject();
			}
		}
		if (item == null || (name.endsWith(".zip") && WITHDRAWN.contains(item.get("title").getAsString()))) {
			return Reply.text(404, "no " + name);
		}
		int colour = 0xffffff & item.get("title").getAsString().hashCode();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (name.endsWith(".png")) {
			ImageIO.write(image(96, 96, colour), "png", bytes);
			return new Reply(200, "image/png", bytes.toByteArray());
		}
		String folder = item.get("title").getAsString() + "/";
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(folder));
			zip.closeEntry();
			if (item.get("type").getAsString().equals("S")) {
				for (int i = 1; i <= item.get("stickers").getAsInt(); i++) {
					zip.putNextEntry(new ZipEntry(folder + String.format("%02d.png", i)));
					ImageIO.write(image(64, 64, colour + i), "png", zip);
					zip.closeEntry();
				}
			} else {
				for (int i = 1; i <= item.get("frames").getAsInt(); i++) {
					zip.putNextEntry(new ZipEntry(folder + "Frame_1x1/" + String.format("frame%02d.png", i)));
					ImageIO.write(frame(192, 192, colour + i), "png", zip);
					zip.closeEntry();
					zip.putNextEntry(new ZipEntry(folder + "Frame_4x3/" + String.format("frame%02d.png", i)));
					ImageIO.write(frame(144, 192, colour + i), "png", zip);
					zip.closeEntry();
				}
			}
		}
		return new Reply(200, "application/zip", bytes.toByteArray());
	}

	/** A border of the colour around a clear middle. */
	private static BufferedImage frame(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				boolean border = x < 8 || y < 8 || x >= width - 8 || y >= height - 8;
				image.setRGB(x, y, border ? 0xff000000 | rgb : 0);
			}
		}
		return image;
	}

	private static BufferedImage image(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		return image;
	}
}
