/*
 * Part of the stand-in for the app's backend (see StubServer): the calls of /api/user/* (replies
 * {status "0" = ok, info, content}) and /api/consume/* (replies {status "200" = ok, msg, data}),
 * the uploaded avatars and the score page, over the Catalogue. Everything the members do
 * (registration, codes, likes, collections, views, comments, feedback) is kept in memory.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Api extends Catalogue {
    private static final int PAGE_SIZE = 4;
    private final Map<String, Function<Map<String, String>, Object>> calls = new HashMap<>();
    private final List<Map<String, Object>> members = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>();   // MemberId -> MD5 of the password
    private final Map<String, String> binds = new HashMap<>();       // "Type:AccId" -> MemberId
    private final Map<String, String> codes = new HashMap<>();       // mobile -> validation code
    private final Set<String> votes = new LinkedHashSet<>();         // "kind|id|MemberId"
    private final Set<String> adds = new LinkedHashSet<>();          // "kind|id|MemberId"
    private final Map<String, Integer> views = new HashMap<>();      // "kind|id" -> count
    private final List<Map<String, Object>> discussions = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String host = "";

    Api(String seedJson) {
        super(seedJson);
        for (Map<String, Object> m : seed.members()) {
            Map<String, Object> member = new LinkedHashMap<>(m);
            passwords.put(str(member.get("MemberId")), md5(str(member.remove("Password"))));
            members.add(member);
        }
        for (Map<String, Object> d : seed.discussions()) {
            Map<String, String> p = new HashMap<>();
            d.forEach((k, v) -> p.put(k, str(v)));
            discuss(p, ((Number) d.get("dt")).longValue(), ((Number) d.get("images")).intValue());
        }
        user();
        consume();
    }

    /** The reply to the call name (the last segment of the path), or null for an unknown call. */
    synchronized Object call(String name, Map<String, String> p, Map<String, byte[]> files, String host) {
        this.host = host == null ? "" : host;
        if (name.equals("updateAvatar")) {
            byte[] pic = files.get("pic");
            if (pic == null) return fail("没有图片");
            String path = "upload/avatar" + (uploads.size() + 1) + ".jpg";
            uploads.put(path, pic);
            return ok("http://" + host + "/" + path);
        }
        Function<Map<String, String>, Object> f = calls.get(name);
        return f == null ? null : f.apply(p);
    }

    // ---- /api/user/* ----
    private void user() {
        calls.put("sendValidateCode", p -> {
            String mobile = p.getOrDefault("Mobile", "");
            if (mobile.isEmpty()) return ufail("请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            StubServer.log("SMS to " + mobile + ": validation code " + code);
            return uok("", "验证码已发送");
        });
        calls.put("registerMobile", p -> {
            String mobile = p.getOrDefault("Mobile", "");
            if (!codeMatches(p)) return ufail("验证码错误");
            if (member(mobile) != null) return ufail("该手机号已注册");
            if (p.getOrDefault("Password", "").isEmpty()) return ufail("请输入密码");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("MemberId", "m" + (members.size() + 1));
            m.put("Mobile", mobile);
            m.put("LoginId", "");
            m.put("NickName", "");
            m.put("GradeId", "1");
            m.put("Sex", "0");
            m.put("Avatar", "");
            m.put("JoinDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            members.add(m);
            passwords.put(str(m.get("MemberId")), md5(p.get("Password")));
            bind(p, m);
            codes.remove(mobile);
            return uok(Map.of("Mobile", mobile, "MemberId", m.get("MemberId")), "注册成功");
        });
        calls.put("mmLogin", p -> {
            Map<String, Object> m = member(p.getOrDefault("LoginId", ""));
            if (m == null) return ufail("用户不存在");
            if (!md5(p.getOrDefault("Password", "")).equals(passwords.get(id(m)))) return ufail("密码错误");
            return uok(m, "登录成功");
        });
        calls.put("loginBind", p -> {
            Map<String, Object> m = byId(binds.get(p.get("Type") + ":" + p.get("AccId")));
            return m == null ? ufail("该账号尚未绑定手机") : uok(m, "登录成功");
        });
        calls.put("registerBind", p -> {
            Map<String, Object> m = member(p.getOrDefault("Mobile", ""));
            if (!codeMatches(p)) return ufail("验证码错误");
            if (m == null) return ufail("该手机号未注册");
            bind(p, m);
            codes.remove(p.get("Mobile"));
            return uok(m, "绑定成功");
        });
        calls.put("forgetPasswd", p -> {
            Map<String, Object> m = member(p.getOrDefault("Mobile", ""));
            if (!codeMatches(p)) return ufail("验证码错误");
            if (m == null) return ufail("该手机号未注册");
            if (p.getOrDefault("Pwd", "").isEmpty()) return ufail("请输入密码");
            passwords.put(id(m), md5(p.get("Pwd")));
            codes.remove(p.get("Mobile"));
            return uok("", "密码已重置");
        });
        calls.put("getUser", p -> {
            Map<String, Object> m = member(p.getOrDefault("userName", ""));
            return m == null ? ufail("用户不存在") : uok(Map.of("member", m), "成功");
        });
        calls.put("updateUser", p -> {
            Map<String, Object> m = byId(p.get("MemberId"));
            if (m == null) return ufail("用户不存在");
            for (Map.Entry<String, String> e : p.entrySet()) {
                String k = e.getKey(), v = e.getValue();
                if (k.equals("MemberId") || k.equals("checkcode")) continue;
                if (k.equals("Mobile")) {
                    if (!codeMatches(p)) return ufail("验证码错误");
                    if (member(v) != null) return ufail("该手机号已注册");
                    codes.remove(v);
                } else if (k.equals("LoginId") && member(v) != null && member(v) != m) {
                    return ufail("该用户名已被使用");
                }
                m.put(k, k.equals("StyleList") ? styles(v) : k.equals("DefaultAddress") ? gson.fromJson(v, Map.class) : v);
            }
            return uok("", "修改成功");
        });
        calls.put("updatePasswd", p -> {
            Map<String, Object> m = byId(p.get("MemberID"));
            if (m == null) return ufail("用户不存在");
            if (!md5(p.getOrDefault("oldpwd", "")).equals(passwords.get(id(m)))) return ufail("原密码错误");
            passwords.put(id(m), md5(p.getOrDefault("pwd", "")));
            return uok("", "密码修改成功");
        });
        calls.put("getDic", p -> {
            List<List<String>> dic = seed.dictionaries().get(p.getOrDefault("dicCode", ""));
            if (dic == null) return ufail("没有该字典");
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < dic.size(); i++) list.add(Map.of("code", dic.get(i).get(0), "text", dic.get(i).get(1), "orderId", i + 1));
            return uok(list, "成功");
        });
        calls.put("getPoint", p -> {
            Map<String, Object> m = byId(p.get("MemberId"));
            if (m == null) return ufail("用户不存在");
            int add = points(id(m));
            return uok(Map.of("enableScore", add, "addScore", add, "usedScore", 0), "成功");
        });
        calls.put("getDesignAddCount", p -> ok(mine(adds, "design", p.get("memberId")).size()));
        calls.put("getDiscoverAddCount", p -> ok(mine(adds, "discover", p.get("memberId")).size()));
        calls.put("getMyAddDesignPage", p -> ok(page(mine(adds, "design", p.get("memberid")).stream()
                .map(i -> picItem(i, p.get("memberid"))).filter(i -> i != null).toList(), p)));
    }

    // ---- /api/consume/* ----
    private void consume() {
        calls.put("getObjVersions", p -> ok(seed.objVersions().entrySet().stream()
                .map(e -> Map.of("type", e.getKey(), "version", e.getValue())).toList()));
        calls.put("getVersion", p -> {
            AppVersion v = seed.appVersion();
            return ok(Map.of("buildingVersion", v.buildingVersion(), "version", v.version(), "lowest", v.lowest(), "tip", v.tip(),
                    "url", "http://" + host + "/download/decorationapp-release.apk"));
        });
        calls.put("region", p -> ok(seed.regions()));
        calls.put("getHotRegionList", p -> ok(regions(seed.regions(), new ArrayList<>()).stream().filter(Region::hot)
                .map(r -> Map.of("regionId", r.id(), "regionName", r.name())).toList()));
        calls.put("getHotBuildingList", p -> ok(seed.buildings().stream().filter(Building::hot)
                .map(b -> Map.of("id", b.id(), "name", b.name())).toList()));
        calls.put("getBuildingPage", p -> ok(page(buildings(p).stream().map(b -> Map.of("id", b.id(), "name", b.name(),
                "regionId", b.regionId(), "regionName", regionName(b.regionId()))).toList(), p)));
        calls.put("buildingPage", p -> ok(page(buildings(p).stream().filter(b -> !designs(b.id()).isEmpty())
                .map(this::buildingPackage).toList(), p)));
        calls.put("getPicLibDicList", p -> {
            Map<String, Object> data = new LinkedHashMap<>();
            String want = p.getOrDefault("dicStr", "");
            seed.dictionaries().forEach((code, dic) -> {
                if (want.isEmpty() || List.of(want.replace(" ", "").split(",")).contains(code)) {
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < dic.size(); i++) list.add(Map.of("code", dic.get(i).get(0), "name", dic.get(i).get(1), "orderno", i + 1));
                    data.put(code, list);
                }
            });
            return ok(data);
        });
        calls.put("dictionaryItem", p -> {
            String code = p.getOrDefault("code", "");
            return ok(seed.dictionaries().getOrDefault(code, List.of()).stream().map(d -> Map.of("id", code + "_" + d.get(0),
                    "code", d.get(0), "dictionaryId", code, "name", d.get(1))).toList());
        });
        calls.put("getPicList", p -> {
            String member = p.getOrDefault("memberid", "");
            if ("apart".equals(p.get("spaceType"))) {
                List<Scene> list = seed.scenes().stream().filter(s -> sceneOf(p.get("type"), s)
                        && is(p, "sceneType", s.sceneName()) && is(p, "sceneAreaScope", s.sceneAreaScope())
                        && is(p, "sceneBudget", s.sceneBudget()) && is(p, "style", s.style())).collect(Collectors.toList());
                return ok(page(order(list.stream().map(s -> picItem(s.id(), member)).toList(), p.get("orderby")), p));
            }
            List<Design> list = seed.designs().stream().filter(d -> is(p, "type", d.type()) && is(p, "buildingId", d.buildingId())
                    && is(p, "houseType", d.houseType()) && is(p, "acreage", d.acreage()) && is(p, "decorate_budget", d.decorate_budget())
                    && is(p, "style", d.style())).collect(Collectors.toList());
            return ok(page(order(list.stream().map(d -> picItem(d.id(), member)).toList(), p.get("orderby")), p));
        });
        calls.put("getLikeScene", p -> ok(page(seed.scenes().stream().filter(s -> !s.id().equals(p.get("id"))
                && is(p, "sceneType", s.sceneName()) && is(p, "style", s.style())).map(s -> picItem(s.id(), "")).toList(), p)));
        calls.put("getShowInfo", p -> {
            String id = p.getOrDefault("designid", "");
            Scene s = scene(id);
            Design d = design(s != null ? s.designid() : id);
            if (d == null) return fail("作品不存在");
            Design rel = d.relationId() == null ? null : design(d.relationId());
            Map<String, Object> data = flags("design", id, p.get("memberid"));
            data.put("url", rel == null ? "" : "design/" + rel.id() + ".html");
            data.put("relationid", rel == null ? "" : rel.id());
            data.put("relateFlag", rel == null ? 0 : 1);
            data.put("style", d.style());
            data.put("shareTitle", d.name());
            data.put("shareContent", shareContent(d));
            return ok(data);
        });
        calls.put("getModelDetail", p -> {
            Design d = design(p.getOrDefault("designid", ""));
            if (d == null) return fail("作品不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", d.id());
            data.put("name", d.name());
            data.put("buildingName", building(d.buildingId()).name());
            data.put("realArea", d.realArea());
            data.put("layoutDiagram", "img/layout/" + d.id() + ".png");
            data.put("layout", d.layout());
            data.put("style", dicName("style", d.style()));
            List<Object> scenes = new ArrayList<>();
            for (Scene s : seed.scenes()) {
                if (!s.designid().equals(d.id())) continue;
                scenes.add(Map.of("id", s.id(), "furbudget", s.furbudget(), "name", s.name(), "remark", s.remark(),
                        "style", dicName("style", s.style()), "order", scenes.size() + 1,
                        "urls", List.of(Map.of("url", "img/scene/" + s.id() + ".png"), Map.of("url", "img/scene/" + s.id() + "_2.png")),
                        "furList", s.furList().stream().map(f -> Map.of("name", f.get(0), "style", f.get(1), "price", f.get(2))).toList()));
            }
            data.put("sceneList", scenes);
            return ok(data);
        });
        calls.put("designPage", p -> ok(page(seed.designs().stream().filter(d -> is(p, "buildingId", d.buildingId())
                && is(p, "type", d.type()) && is(p, "layout", d.houseType()) && is(p, "style", d.style())
                && is(p, "area", d.acreage()) && is(p, "color", d.tonality())).map(d -> {
                    Map<String, Object> m = designBean(d);
                    m.putAll(flags("design", d.id(), null));
                    return m;
                }).toList(), p)));
        calls.put("upvoteState", p -> ok(flags("design", p.getOrDefault("id", ""), p.get("uid"))));
        calls.put("objectUpvote", p -> mark(votes, p, true, "点赞"));
        calls.put("objectAdd", p -> mark(adds, p, true, "收藏"));
        calls.put("objectDelVote", p -> mark(votes, p, false, "取消点赞"));
        calls.put("objectDelAdd", p -> mark(adds, p, false, "取消收藏"));
        calls.put("objectView", p -> {
            views.merge(kind(p.get("BrowseType")) + "|" + p.getOrDefault("BrowseID", ""), 1, Integer::sum);
            return ok("");
        });
        calls.put("getDiscoverPage", p -> ok(page(seed.articles().stream().filter(a -> is(p, "type", a.type()))
                .map(a -> article(a, p.get("memberId"))).toList(), p)));
        calls.put("getDiscoverInfo", p -> ok(flags("discover", p.getOrDefault("id", ""), p.get("memberId"))));
        calls.put("getDiscussList", p -> ok(page(discussions.stream().filter(d -> d.get("discussObjId").equals(p.get("designid"))
                && (!p.containsKey("type") || d.get("type").equals(p.get("type")))).sorted(Comparator.comparing(d -> -(Long) d.get("dt"))).toList(), p)));
        calls.put("addDiscuss", p -> {
            if (byId(p.get("MemberId")) == null) return fail("请先登录");
            if (p.getOrDefault("text", "").trim().isEmpty()) return fail("请输入评论内容");
            p.put("memberId", p.get("MemberId"));
            p.put("discussObjId", p.getOrDefault("designid", ""));
            return ok(discuss(p, System.currentTimeMillis(), 0));
        });
        calls.put("getMemberUpvote", p -> ok(page(mine(votes, "design", p.get("uid")).stream().map(this::zanBean)
                .filter(z -> z != null).toList(), p)));
        calls.put("getVRList", p -> ok(seed.vr().stream().map(v -> Map.of("url", "vr/" + v.id() + ".html",
                "smallDiagram", "img/vr/" + v.id() + ".png", "title", v.title())).toList()));
        calls.put("member", p -> {
            Map<String, Object> m = byId(p.get("uid"));
            if (m == null) return fail("用户不存在");
            Map<String, Object> b = new LinkedHashMap<>();   // the keys of MemberBean
            b.put("iconURL", m.get("Avatar"));
            b.put("name", m.get("NickName"));
            b.put("no", m.get("LoginId"));
            b.put("type", "0");
            b.put("grade", m.get("GradeId"));
            b.put("mobile", m.get("Mobile"));
            b.put("newMobile", m.get("Mobile"));
            b.put("email", m.get("Email"));
            b.put("sex", m.get("Sex"));
            b.put("birthday", m.get("Birthday"));
            b.put("occupation", m.get("Job"));
            b.put("region", m.get("District"));
            b.put("likes", m.get("StyleList") == null ? "" : ((List<?>) m.get("StyleList")).stream()
                    .map(st -> str(((Map<?, ?>) st).get("StyleText"))).collect(Collectors.joining(",")));
            b.put("registerDt", "0");
            b.replaceAll((k, v) -> str(v));
            return ok(b);
        });
        calls.put("updatePassword", p -> {   // this caller sends MD5 hashes
            Map<String, Object> m = byId(p.get("uid"));
            if (m == null) return fail("用户不存在");
            if (!p.getOrDefault("password", "").equalsIgnoreCase(passwords.get(id(m)))) return fail("原密码错误");
            passwords.put(id(m), p.getOrDefault("newPassword", "").toLowerCase());
            return ok("");
        });
        calls.put("feedback", p -> {
            if (p.getOrDefault("Content", "").trim().isEmpty()) return fail("请输入反馈内容");
            feedback.add(new LinkedHashMap<>(p));
            StubServer.log("feedback from " + p.get("MemberId") + ": " + p.get("Content"));
            return ok("");
        });
    }

    // ---- replies ----
    private static Map<String, Object> uok(Object content, String info) {
        return reply("status", "0", "info", info, "content", content);
    }

    private static Map<String, Object> ufail(String info) {
        return reply("status", "1", "info", info, "content", "");
    }

    private static Map<String, Object> ok(Object data) {
        return reply("status", "200", "msg", "成功", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return reply("status", "500", "msg", msg, "data", "");
    }

    private static Map<String, Object> reply(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** One page (pageno, pagesize) of all, in the shape the callers read. */
    private static Map<String, Object> page(List<?> all, Map<String, String> p) {
        int size = Math.max(1, num(p.get("pagesize"), PAGE_SIZE)), no = Math.max(1, num(p.get("pageno"), 1));
        int totalPage = Math.max(1, (all.size() + size - 1) / size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalCount", all.size());
        page.put("pageSize", size);
        page.put("totalPage", totalPage);
        page.put("currentPage", no);
        page.put("nextPage", Math.min(no + 1, totalPage));
        page.put("prePage", Math.max(no - 1, 1));
        page.put("list", all.subList(Math.min((no - 1) * size, all.size()), Math.min(no * size, all.size())));
        return page;
    }

    // ---- members ----
    private Map<String, Object> member(String loginIdOrMobile) {
        if (loginIdOrMobile == null || loginIdOrMobile.isEmpty()) return null;
        return members.stream().filter(m -> loginIdOrMobile.equals(m.get("Mobile")) || loginIdOrMobile.equals(m.get("LoginId")))
                .findFirst().orElse(null);
    }

    private Map<String, Object> byId(String memberId) {
        return members.stream().filter(m -> m.get("MemberId").equals(memberId)).findFirst().orElse(null);
    }

    private static String id(Map<String, Object> m) {
        return str(m.get("MemberId"));
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = codes.get(p.getOrDefault("Mobile", ""));
        return code != null && code.equals(p.getOrDefault("checkcode", "").trim());
    }

    private void bind(Map<String, String> p, Map<String, Object> m) {
        if (!p.getOrDefault("Type", "").isEmpty() && !p.getOrDefault("AccId", "").isEmpty()) binds.put(p.get("Type") + ":" + p.get("AccId"), id(m));
    }

    /** StyleList as sent: a JSON array of {MemberId, Style} objects, or of strings holding them. */
    private List<Object> styles(String json) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonElement o = e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()) : e;
            String code = o.getAsJsonObject().get("Style").getAsString();
            list.add(Map.of("Style", code, "StyleText", dicName("JJXQFG", code)));
        }
        return list;
    }

    /** Points: 10 for joining, one for each like, collection and comment, two for each feedback. */
    private int points(String memberId) {
        return 10 + mine(votes, "design", memberId).size() + mine(votes, "discover", memberId).size()
                + mine(adds, "design", memberId).size() + mine(adds, "discover", memberId).size()
                + (int) discussions.stream().filter(d -> memberId.equals(d.get("memberId"))).count()
                + 2 * (int) feedback.stream().filter(f -> memberId.equals(f.get("MemberId"))).count();
    }

    // ---- likes, collections, views, comments ----
    private static String kind(String browseType) {
        return "discuss".equals(browseType) || "discover".equals(browseType) || "LL005".equals(browseType) ? "discover" : "design";
    }

    private Object mark(Set<String> set, Map<String, String> p, boolean on, String what) {
        if (byId(p.get("MemberId")) == null) return fail("请先登录");
        String key = kind(p.get("BrowseType")) + "|" + p.getOrDefault("entityid", "") + "|" + p.get("MemberId");
        if (on ? !set.add(key) : !set.remove(key)) return fail(on ? "已经" + what + "过了" : "还没有" + what.substring(2));
        return reply("status", "200", "msg", what + "成功", "data", count(set, kind(p.get("BrowseType")), p.getOrDefault("entityid", "")));
    }

    private static int count(Set<String> set, String kind, String id) {
        return (int) set.stream().filter(k -> k.startsWith(kind + "|" + id + "|")).count();
    }

    /** The ids of kind the member marked, newest first. */
    private static List<String> mine(Set<String> set, String kind, String memberId) {
        List<String> ids = new ArrayList<>();
        for (String k : set) {
            String[] f = k.split("\\|", -1);
            if (f[0].equals(kind) && f[2].equals(memberId)) ids.add(0, f[1]);
        }
        return ids;
    }

    private Map<String, Object> flags(String kind, String id, String memberId) {
        String m = "|" + id + "|" + memberId;
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("cot", count(votes, kind, id));
        f.put("cou", kind.equals("design") ? count(adds, kind, id) : views.getOrDefault(kind + "|" + id, 0));
        f.put("voteFlag", votes.contains(kind + m) ? 1 : 0);
        f.put("addFlag", adds.contains(kind + m) ? 1 : 0);
        return f;
    }

    private Map<String, Object> discuss(Map<String, String> p, long dt, int images) {
        Map<String, Object> m = byId(p.get("memberId"));
        String id = "c" + (discussions.size() + 1);
        List<Object> urls = new ArrayList<>();
        for (int i = 1; i <= images; i++) urls.add(Map.of("url", "img/discuss/" + id + "_" + i + ".png", "highUrl", "img/discuss/" + id + "_" + i + "_big.png"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        d.put("discussObjId", p.get("discussObjId"));
        d.put("partnerObjId", "");
        d.put("memberId", p.get("memberId"));
        d.put("nickname", m == null ? "" : m.get("NickName"));
        String avatar = m == null ? "" : str(m.get("Avatar"));
        d.put("avatar", avatar.isEmpty() ? "http://oa.decor.example:8082/img/avatar/" + p.get("memberId") + ".png" : avatar);
        d.put("phone", m == null ? "" : m.get("Mobile"));
        d.put("type", p.getOrDefault("type", "design"));
        d.put("text", p.get("text"));
        d.put("dt", dt);
        d.put("urlList", urls);
        discussions.add(d);
        return d;
    }

    /** A design or scene as the picture lists show it (getPicList, getLikeScene, getMyAddDesignPage). */
    private Map<String, Object> picItem(String id, String memberId) {
        Scene s = scene(id);
        Design d = design(s != null ? s.designid() : id);
        if (d == null) return null;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("name", s != null ? s.name() : d.name());
        item.put("type", d.type());
        item.put("smallDiagram", s != null ? "img/scene/" + id + ".png" : "img/design/" + id + ".png");
        item.put("url", (s != null ? "scene/" : "design/") + id + ".html");
        item.put("designid", d.id());
        item.put("width", d.width());
        item.put("height", d.height());
        item.put("businessType", "0");
        item.putAll(flags("design", id, memberId));
        return item;
    }

    private Map<String, Object> zanBean(String id) {
        Map<String, Object> item = picItem(id, null);
        if (item == null) return null;
        Design d = design(str(item.get("designid")));
        Map<String, Object> bean = designBean(d);
        Map<String, Object> z = new LinkedHashMap<>();
        for (String k : List.of("id", "name", "type", "smallDiagram", "url", "width", "height", "businessType")) z.put(k, item.get(k));
        z.put("diagram", item.get("smallDiagram"));
        z.put("d2Url", bean.get("d2Url"));
        z.put("d3Url", bean.get("d3Url"));
        return z;
    }

    private Map<String, Object> article(Article a, String memberId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id());
        m.put("type", a.type());
        m.put("title", a.title());
        m.put("summary", a.summary());
        m.put("label", a.label());
        m.put("url", "discover/" + a.id() + ".html");
        m.put("smallDiagram", "img/discover/" + a.id() + ".png");
        m.put("width", a.width());
        m.put("height", a.height());
        m.putAll(flags("discover", a.id(), memberId));
        return m;
    }

    // ---- files ----
    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** The score page (webchat.decorapp.example/app/access.do), then the catalogue's pages. */
    @Override
    synchronized String page(String path, Map<String, String> p) {
        if (path.equals("app/access.do")) {
            Map<String, Object> m = byId(p.get("memberId"));
            return m == null ? html("积分", "<p>请先登录</p>")
                    : html("积分", "<p>会员 " + p.getOrDefault("mobile", str(m.get("Mobile"))) + "</p><p>可用积分：" + points(id(m)) + "</p>");
        }
        return super.page(path, p);
    }

    // ---- small helpers ----
    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
