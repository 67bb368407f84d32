import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Replacement for the app's wallpaper API server, which can't be had here: a small working
 * server on loopback over the catalogue file beside it, with solid-colour placeholder images.
 * Run: java stubs/server/WallpaperServer.java [port] [catalogue]   (defaults 8077, stubs/server/catalogue.txt)
 * The app's setting server_url points at http://localhost:8077/api.php? and the app adds:
 *   get_search&order=ORDER BY g.id DESC | ORDER BY RAND()&count=N&search=TERM&page=P
 *   get_category
 *   get_category_posts&id=CATEGORY&order=...&count=N&page=P
 * Images: /images/ID.png (wallpaper), /images/ID.png?thumb (thumbnail), /images/category/ID.png.
 */
public class WallpaperServer {

    record Category(String id, String name, int colour) {
    }

    record Wallpaper(int id, Category category, String name, String tags, int colour, String upload) {
    }

    static final int WIDTH = 540, HEIGHT = 960;
    static final Map<String, Category> categories = new LinkedHashMap<>();
    static final List<Wallpaper> wallpapers = new ArrayList<>();
    static final Map<Integer, AtomicInteger> downloads = new ConcurrentHashMap<>(), views = new ConcurrentHashMap<>();
    static final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8077;
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/server/catalogue.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("C")) {
                categories.put(f[1], new Category(f[1], f[2], Integer.parseInt(f[3].substring(1), 16)));
            } else if (f[0].equals("W")) {
                wallpapers.add(new Wallpaper(Integer.parseInt(f[1]), categories.get(f[2]), f[3], f[4],
                        Integer.parseInt(f[5].substring(1), 16), f[6]));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, "application/json", json(Map.of("status", "error", "message", String.valueOf(e.getMessage()))));
            }
        });
        server.start();
        System.out.println("Wallpaper server: http://localhost:" + port + "/api.php? (" + wallpapers.size() + " wallpapers)");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/images/category/")) {
            Category category = categories.get(path.replaceAll("\\D", ""));
            send(exchange, 200, "image/png", png(category.colour(), 270, 270));
        } else if (path.startsWith("/images/")) {
            Wallpaper wallpaper = byId(Integer.parseInt(path.replaceAll("\\D", "")));
            boolean thumb = "thumb".equals(query);
            (thumb ? views : downloads).computeIfAbsent(wallpaper.id(), id -> new AtomicInteger()).incrementAndGet();
            send(exchange, 200, "image/png", thumb ? png(wallpaper.colour(), WIDTH / 4, HEIGHT / 4) : png(wallpaper.colour(), WIDTH, HEIGHT));
        } else if (path.equals("/api.php") && query != null) {
            Map<String, String> params = new HashMap<>();
            String[] parts = query.split("&");
            for (String part : Arrays.asList(parts).subList(1, parts.length)) {
                String[] pair = part.split("=", 2);
                params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            send(exchange, 200, "application/json", json(api(parts[0], params, base)));
        } else {
            send(exchange, 404, "application/json", json(Map.of("status", "error", "message", "not found")));
        }
    }

    static Map<String, Object> api(String action, Map<String, String> params, String base) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        if (action.equals("get_category")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Category category : categories.values()) {
                list.add(Map.of("category_id", category.id(), "category_name", category.name(),
                        "category_image", base + "/images/category/" + category.id() + ".png",
                        "total_wallpaper", String.valueOf(wallpapers.stream().filter(w -> w.category() == category).count())));
            }
            answer.put("count", list.size());
            answer.put("categories", list);
            return answer;
        }
        List<Wallpaper> matches;
        if (action.equals("get_search")) {
            String term = params.getOrDefault("search", "").toLowerCase(Locale.ROOT);
            matches = wallpapers.stream().filter(w -> (w.name() + "|" + w.tags() + "|" + w.category().name())
                    .toLowerCase(Locale.ROOT).contains(term)).collect(Collectors.toList());
        } else if (action.equals("get_category_posts")) {
            matches = wallpapers.stream().filter(w -> w.category().id().equals(params.get("id"))).collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException("unknown action " + action);
        }
        String order = params.get("order");
        if ("ORDER BY g.id DESC".equals(order)) {
            matches.sort(Comparator.comparingInt(Wallpaper::id).reversed());
        } else if ("ORDER BY RAND()".equals(order)) {
            Collections.shuffle(matches);
        } else {
            throw new IllegalArgumentException("unknown order " + order);
        }
        int count = Integer.parseInt(params.getOrDefault("count", "150"));
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Wallpaper w : matches.subList(Math.min(matches.size(), (page - 1) * count), Math.min(matches.size(), page * count))) {
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("image_id", String.valueOf(w.id()));
            post.put("image_name", w.name());
            post.put("image_upload", w.upload());
            post.put("image_url", base + "/images/" + w.id() + ".png");
            post.put("thumb_url", base + "/images/" + w.id() + ".png?thumb");
            post.put("type", "upload");
            post.put("resolution", WIDTH + " x " + HEIGHT);
            post.put("size", png(w.colour(), WIDTH, HEIGHT).length / 1024 + " KB");
            post.put("mime", "image/png");
            post.put("downloads", String.valueOf(downloads.getOrDefault(w.id(), new AtomicInteger()).get()));
            post.put("featured", "no");
            post.put("tags", w.tags());
            post.put("category_id", w.category().id());
            post.put("category_name", w.category().name());
            post.put("views", String.valueOf(views.getOrDefault(w.id(), new AtomicInteger()).get()));
            posts.add(post);
        }
        // "count" right after "status": the app spots an empty page by the text {"status":"ok","count":0
        answer.put("count", posts.size());
        answer.put("count_total", matches.size());
        answer.put("pages", (matches.size() + count - 1) / count);
        answer.put("posts", posts);
        return answer;
    }

    static Wallpaper byId(int id) {
        return wallpapers.stream().filter(w -> w.id() == id).findFirst().orElseThrow(() -> new IllegalArgumentException("no wallpaper " + id));
    }

    static byte[] png(int colour, int width, int height) {
        return pngs.computeIfAbsent(colour + " " + width + " " + height, key -> encode(colour, width, height));
    }

    static byte[] encode(int colour, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Strings, numbers, lists and maps as JSON; maps keep their order.
     */
    static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            return map.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        } else if (value instanceof List<?> list) {
            return list.stream().map(WallpaperServer::json).collect(Collectors.joining(",", "[", "]"));
        } else if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
