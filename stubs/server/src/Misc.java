// Stand-in backend area: home page, categories, banners, goods lists and search, messages, update, OSS token, web pages, APK.
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

class Misc extends Server {

    static void sort(List<M> l, String k, String order) {
        if (order.isEmpty()) return;
        Comparator<M> c = Comparator.comparing(m -> m.d(k));
        l.sort("desc".equals(order) ? c.reversed() : c);
    }

    static List<M> place(String p) { return list("announcements").stream().filter(a -> a.s("_place").equals(p)).collect(Collectors.toList()); }

    static List<M> byIds(String csv) {
        List<M> l = new ArrayList<>();
        for (String id : csv.split(",")) { M g = Shop.goods(id.trim()); if (g != null) l.add(g); }
        return l;
    }

    static M parent(String id) {
        for (M c : list("categories")) if (c.s("id").equals(id) || find(c.ls("children"), "id", id) != null) return c;
        return null;
    }

    static List<M> inCategory(String id) {
        M top = find(list("categories"), "id", id);
        return goods.stream().filter(g -> g.s("_cat").equals(id) || top != null && find(top.ls("children"), "id", g.s("_cat")) != null)
                .collect(Collectors.toList());
    }

    static List<M> pick(Req r) {
        String t = r.s("type"), id = r.s("id"), cat = r.s("category");
        M a = find(list("announcements"), "id", id);
        switch (t) {
            case "hot": {
                List<M> l = goods.stream().filter(g -> !Shop.book(g)).collect(Collectors.toList());
                sort(l, "sales", "desc");
                return l;
            }
            case "icon": { M i = find(list("icons"), "id", id); return i == null ? new ArrayList<>() : byIds(i.s("goodsIds")); }
            case "templet": { M i = find(list("templets"), "id", id); return i == null ? new ArrayList<>() : byIds(i.s("goodsId")); }
            case "indexCategoryHot": { M h = find(list("announcements"), "id", cat); return h == null ? inCategory(cat) : byIds(h.s("goodsId")); }
            case "indexCategory": return inCategory(cat);
            case "category": return inCategory(id.isEmpty() ? cat : id);
            default: return a == null ? (cat.isEmpty() ? new ArrayList<>() : inCategory(cat)) : byIds(a.s("goodsId"));
        }
    }

    static List<M> sorted(Req r, List<M> l) {
        l = l.stream().filter(g -> (r.s("brand").isEmpty() || g.s("_brand").equals(r.s("brand")))
                && (r.s("transportType").isEmpty() || g.s("transportType").equals(r.s("transportType")))).collect(Collectors.toList());
        sort(l, "createTime", r.s("timeOrder"));
        sort(l, "price", r.s("priceOrder"));
        return r.page(l);
    }

    static M classify(String parentId) {
        List<M> top = new ArrayList<>();
        for (M c : list("categories")) top.add(M.of("id", c.get("id"), "name", c.s("name")));
        M p = find(list("categories"), "id", parentId);
        List<M> models = new ArrayList<>();
        if (p != null) models.add(M.of("name", p.s("name"), "goodsCategoryList", p.ls("children")));
        return M.of("categoryList", top, "categoryModelList", models);
    }

    static void init() {
        on("main/index.htm", r -> {
            M u = r.opt();
            List<M> rows = new ArrayList<>();
            for (M c : list("categories")) {
                List<M> a = list("announcements").stream().filter(x -> "category".equals(x.s("_place")) && x.s("_ref").equals(c.s("id"))).collect(Collectors.toList());
                List<M> gl = inCategory(c.s("id"));
                rows.add(M.of("category", c.get("id"), "categoryName", c.s("name"), "goodsList", gl.subList(0, Math.min(6, gl.size())),
                        "announcement", a.isEmpty() ? null : a.get(0)));
            }
            boolean tip = u != null && mine(msgs, u).stream().anyMatch(m -> m.l("createTime") > u.l("_msgRead"));
            List<M> icons = list("icons");
            return M.of("msgTip", tip, "announcementList", place("index"), "isHotSale", true, "hotSale", true, "hotSalePic", pic("hot"),
                    "iconList", icons.subList(0, Math.min(6, icons.size())), "templetList", list("templets"), "categoryListModelList", rows,
                    "bookList", goods.stream().filter(Shop::book).limit(3).collect(Collectors.toList()));
        });
        on("main/tip.htm", r -> place("tip").isEmpty() ? null : place("tip").get(0));
        on("main/update.htm", r -> data.get("update"));
        on("main/announcement/list.htm", r -> {
            List<M> l = place("notice");
            l.sort(Comparator.comparing(m -> -m.l("createTime")));
            return r.page(l);
        });
        on("main/category.htm", r -> classify(list("categories").get(0).s("id")));
        on("goods/category.htm", r -> classify(list("categories").get(0).s("id")));
        on("goods/category/info.htm", r -> classify(r.s("parentId")));
        on("goods/brand.htm", r -> list("brands"));
        on("goods/category/banner.htm", r -> {
            String t = r.s("type"), id = r.s("id");
            M p = parent(id);
            return list("announcements").stream().filter(a -> t.equals(a.s("_place")) && (id.isEmpty() || a.s("_ref").equals(id)
                    || p != null && a.s("_ref").equals(p.s("id")))).collect(Collectors.toList());
        });
        on("main/search.htm", r -> {
            M u = r.opt();
            List<M> hot = new ArrayList<>(), his = new ArrayList<>();
            for (Object k : data.lo("hotKeys")) hot.add(M.of("value", k));
            if (u != null) for (Object k : u.lo("_hist")) his.add(M.of("value", k));
            return M.of("hotKeyList", hot, "searchHistoryList", his);
        });
        on("main/search/result.htm", r -> {
            M u = r.opt();
            String k = r.s("key").toLowerCase();
            if (u != null && !k.isEmpty()) {
                u.lo("_hist").remove(r.s("key"));
                u.lo("_hist").add(0, r.s("key"));
                if (u.lo("_hist").size() > 10) u.lo("_hist").remove(10);
            }
            return sorted(r, goods.stream().filter(g -> (g.s("title") + " " + g.s("des") + " " + g.s("author")).toLowerCase().contains(k)).collect(Collectors.toList()));
        });
        on("main/search/empty.htm", r -> {
            r.me().lo("_hist").clear();
            return null;
        });
        H list = r -> sorted(r, pick(r));
        on("main/hot.htm", r -> { r.p.put("type", "hot"); return list.h(r); });
        on("main/detail.htm", list);
        on("goods/recommend.htm", list);
        on("goods/category/goods_list.htm", list);
        on("user/message/list.htm", r -> {
            M u = r.me();
            u.put("_msgRead", now());
            return r.page(mine(msgs, u).stream().filter(m -> !"order".equals(m.s("type"))).collect(Collectors.toList()));
        });
        on("user/message/logistics.htm", r -> {
            M u = r.me();
            u.put("_msgRead", now());
            return r.page(mine(msgs, u).stream().filter(m -> "order".equals(m.s("type"))).collect(Collectors.toList()));
        });
        on("common/alioss/distribute_token.htm", r -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return M.of("accessKeyId", "STS.local" + code(6), "accessKeySecret", UUID.randomUUID().toString(), "securityToken", UUID.randomUUID().toString(),
                    "expiration", f.format(new Date(now() + 3600000)));
        });
    }

    static void page(HttpExchange x, Req r) throws IOException {
        if (r.path.endsWith(".apk")) {
            send(x, 200, "application/vnd.android.package-archive", ("PK stand-in update package " + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = r.path, body = "<p>" + r.path + "</p>";
        M g = Shop.goods(r.s("id")), item = find(list("templet".equals(r.s("type")) ? "templets" : "announcements"), "id", r.s("id"));
        if (r.path.endsWith("goods/web/detail.htm") && g != null) {
            title = g.s("title");
            body = "<img src='" + g.s("picture") + "' width='100%'><p>" + g.s("des") + "</p>";
            for (M o : goods) if (o != g && o.s("_cat").equals(g.s("_cat"))) body += "<p><a href='ydxp://goods/?id=" + o.s("id") + "'>" + o.s("title") + "</a></p>";
            for (M c : list("coupons")) if (!c.s("_share").equals("true")) body += "<p><a href='ydxp://ticket/?code=" + c.s("serialCode") + "'>领取优惠券 " + c.s("categoryName") + "</a></p>";
        } else if (r.path.endsWith("goods/detail.htm") && g != null) {
            title = g.s("title");
            body = "<img src='" + g.s("picture") + "' width='100%'><p>￥" + g.s("price") + "</p><p>" + g.s("des") + "</p>";
        } else if (r.path.endsWith("web/content.htm") && item != null) {
            title = item.s("title");
            body = "<p>" + item.s("_content") + "</p>";
        } else if (r.path.contains("membership_point_intro")) {
            title = "积分说明";
            body = "<p>每消费1元得1积分，评价得10积分。100积分可抵扣1元。</p>";
        } else if (r.path.contains("send_book_intro") || r.path.contains("book.html")) {
            title = "共享说明";
            body = "<p>把闲置图书共享出来，审核通过后获得积分；借书需缴纳押金，按时归还。</p>";
        }
        send(x, 200, "text/html;charset=utf-8", ("<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }
}
