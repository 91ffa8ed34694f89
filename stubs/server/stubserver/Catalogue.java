/*
 * Part of the stand-in for the app's backend (see StubServer): the catalogue from seed.json
 * (dictionaries, regions, buildings, designs, scenes, articles, VR tours) and what is made from it
 * alone: the item shapes, the pages, the pictures' sizes and the buildings' offline packages.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Catalogue {
    record Region(String id, String name, boolean hot, List<Region> childList) {}
    record Building(String id, String name, String regionId, boolean hot, long compressDate) {}
    record Design(String id, String name, String type, String buildingId, String relationId, String houseType,
                  String acreage, String decorate_budget, String style, String tonality, String realArea,
                  String layout, int width, int height) {}
    record Scene(String id, String designid, String name, String sceneName, String sceneAreaScope,
                 String sceneBudget, String style, String furbudget, String remark, List<List<String>> furList) {}
    record Article(String id, String type, String title, String summary, String label, int width, int height) {}
    record Vr(String id, String title) {}
    record AppVersion(int buildingVersion, String version, int lowest, String tip) {}
    record Seed(Map<String, Integer> objVersions, AppVersion appVersion,
                Map<String, List<List<String>>> dictionaries, List<Region> regions, List<Building> buildings,
                List<Design> designs, List<Scene> scenes, List<Article> articles, List<Vr> vr,
                List<Map<String, Object>> members, List<Map<String, Object>> discussions) {}

    final Gson gson = new Gson();
    final Seed seed;
    private final Map<String, byte[]> zips = new HashMap<>();

    Catalogue(String seedJson) {
        seed = gson.fromJson(seedJson, Seed.class);
    }

    // ---- catalogue ----
    Design design(String id) {
        return seed.designs().stream().filter(d -> d.id().equals(id)).findFirst().orElse(null);
    }

    Scene scene(String id) {
        return seed.scenes().stream().filter(s -> s.id().equals(id)).findFirst().orElse(null);
    }

    Building building(String id) {
        return seed.buildings().stream().filter(b -> b.id().equals(id)).findFirst().orElse(null);
    }

    List<Design> designs(String buildingId) {
        return seed.designs().stream().filter(d -> d.buildingId().equals(buildingId)).toList();
    }

    /** The scene's design, or the design related to it, is of type (2D / 3D). */
    boolean sceneOf(String type, Scene s) {
        Design d = design(s.designid());
        return type == null || type.isEmpty() || d.type().equals(type) || d.relationId() != null && design(d.relationId()).type().equals(type);
    }

    /** The parameter is absent, empty or "all", or equals value. */
    static boolean is(Map<String, String> p, String key, String value) {
        String want = p.getOrDefault(key, "").trim();
        return want.isEmpty() || want.equals("all") || want.equals(value);
    }

    static List<Map<String, Object>> order(List<Map<String, Object>> items, String orderby) {
        if (!"cot".equals(orderby) && !"cou".equals(orderby)) return items;
        return items.stream().sorted(Comparator.comparing(i -> -(Integer) i.get(orderby))).toList();
    }

    static List<Region> regions(List<Region> tree, List<Region> out) {
        for (Region r : tree) {
            out.add(r);
            regions(r.childList(), out);
        }
        return out;
    }

    /** The region and the regions above it, nearest first. */
    List<Region> regionPath(String id) {
        List<Region> path = new ArrayList<>();
        findRegion(seed.regions(), id, path);
        return path;
    }

    static boolean findRegion(List<Region> tree, String id, List<Region> path) {
        for (Region r : tree) {
            if (r.id().equals(id) || findRegion(r.childList(), id, path)) {
                path.add(r);
                return true;
            }
        }
        return false;
    }

    String regionName(String id) {
        List<Region> path = regionPath(id);
        return path.size() < 2 ? path.stream().map(Region::name).findFirst().orElse("") : path.get(1).name() + path.get(0).name();
    }

    List<Building> buildings(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        return seed.buildings().stream().filter(b -> is(p, "buildingId", b.id()) && (b.name().contains(name) || regionName(b.regionId()).contains(name))
                && (p.getOrDefault("regionId", "").isEmpty() || regionPath(b.regionId()).stream().anyMatch(r -> r.id().equals(p.get("regionId")))))
                .toList();
    }

    Map<String, Object> buildingPackage(Building b) {
        byte[] zip = buildingZip("package/" + b.id() + ".zip");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id());
        m.put("name", b.name());
        m.put("regionName", regionName(b.regionId()));
        m.put("compressDate", String.valueOf(b.compressDate()));
        m.put("compressSize", String.format("%.1fKB", zip.length / 1024.0));
        m.put("compressNum", String.valueOf(zip.length));
        m.put("compressPath", "package/" + b.id() + ".zip");
        m.put("designs", designs(b.id()).stream().map(this::designBean).toList());
        return m;
    }

    String shareContent(Design d) {
        return d.layout() + " " + d.realArea() + "㎡ " + dicName("style", d.style()) + "风格";
    }

    String dicName(String dic, String code) {
        return seed.dictionaries().getOrDefault(dic, List.of()).stream().filter(e -> e.get(0).equals(code)).map(e -> e.get(1)).findFirst().orElse("");
    }

    /** A design with the keys of DesignBeen (designPage, buildingPage's designs). */
    Map<String, Object> designBean(Design d) {
        String rel = d.relationId() == null ? d.id() : d.relationId();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id());
        m.put("name", d.name());
        m.put("type", d.type());
        m.put("smallDiagram", "img/design/" + d.id() + ".png");
        m.put("width", d.width());
        m.put("height", d.height());
        m.put("url", "design/" + d.id() + ".html");
        m.put("buildingId", d.buildingId());
        m.put("d3Url", "pano/" + (d.type().equals("3D") ? d.id() : rel) + "/tour.html");
        m.put("d2Url", "pano/" + (d.type().equals("2D") ? d.id() : rel) + "/tour2d.html");
        m.put("relationId", d.relationId() == null ? "" : d.relationId());
        m.put("shareTitle", d.name());
        m.put("shareContent", shareContent(d));
        return m;
    }

    /** Width and height of the picture at path, from its item; 320 x 240 otherwise. */
    synchronized int[] imageSize(String path) {
        String id = path.replaceAll(".*/", "").replaceAll("(_2)?\\.[a-z]+$", "");
        Design d = design(id);
        Scene s = scene(id);
        if (s != null) d = design(s.designid());
        if (d != null) return new int[] {Math.min(d.width(), 640), Math.min(d.height(), 640)};
        return seed.articles().stream().filter(a -> a.id().equals(id)).map(a -> new int[] {a.width(), a.height()})
                .findFirst().orElse(new int[] {320, 240});
    }

    /** A building's offline package: <designId>/tour.html and <designId>/tour2d.html per design. */
    synchronized byte[] buildingZip(String path) {
        String id = path.replaceAll(".*/", "").replace(".zip", "");
        if (building(id) == null || designs(id).isEmpty()) return null;
        return zips.computeIfAbsent(id, k -> {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (Design d : designs(k)) {
                        for (String tour : List.of("tour.html", "tour2d.html")) {
                            ZipEntry e = new ZipEntry(d.id() + "/" + tour);
                            e.setTime(building(k).compressDate());
                            zip.putNextEntry(e);
                            zip.write(tourPage(d, tour.equals("tour.html") ? "3D" : "2D").getBytes(StandardCharsets.UTF_8));
                            zip.closeEntry();
                        }
                    }
                }
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Stands in for the update APK: any bytes (the app checks the package and deletes a mismatch). */
    byte[] apk() {
        byte[] apk = new byte[64 * 1024];
        new java.util.Random(seed.appVersion().hashCode()).nextBytes(apk);
        return apk;
    }

    /** The HTML pages: designs, scenes, articles, VR tours, offline tours and the score page. */
    String page(String path, Map<String, String> p) {
        String[] f = path.replace(".html", "").split("/");
        if (f.length == 2 && f[0].equals("design") && design(f[1]) != null) {
            Design d = design(f[1]);
            return html(d.name(), "<img src='/img/design/" + d.id() + ".png' width='100%'><p>" + shareContent(d) + "</p>"
                    + "<p>楼盘：" + building(d.buildingId()).name() + "</p><p><a href='guess?style=" + d.style() + "&id=" + d.id() + "'>猜你喜欢</a></p>");
        }
        if (f.length == 2 && f[0].equals("scene") && scene(f[1]) != null) {
            Scene s = scene(f[1]);
            return html(s.name(), "<img src='/img/scene/" + s.id() + ".png' width='100%'><p>" + s.remark() + "</p><p>软装预算：" + s.furbudget()
                    + "</p><p><a href='guess?sceneType=" + s.sceneName() + "&id=" + s.id() + "'>猜你喜欢</a></p>");
        }
        if (f.length == 2 && f[0].equals("discover")) {
            return seed.articles().stream().filter(a -> a.id().equals(f[1])).findFirst().map(a -> html(a.title(),
                    "<img src='/img/discover/" + a.id() + ".png' width='100%'><p>" + a.summary() + "</p>")).orElse(null);
        }
        if (f.length == 2 && f[0].equals("vr")) {
            return seed.vr().stream().filter(v -> v.id().equals(f[1])).findFirst().map(v -> html(v.title(),
                    "<img src='/img/vr/" + v.id() + ".png' width='100%'><p>全景漫游</p>")).orElse(null);
        }
        if (f.length == 3 && f[0].equals("pano") && design(f[1]) != null) {
            return tourPage(design(f[1]), f[2].equals("tour") ? "3D" : "2D");
        }
        return null;
    }

    String tourPage(Design d, String type) {
        return html(d.name() + " " + type, "<img src='http://api.decoration.example:8082/img/design/" + d.id() + ".png' width='100%'><p>"
                + type + " 漫游 · " + shareContent(d) + "</p>");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

}
