// Stand-in backend area: book lists and categories, books sent in by users, book borrowing orders (renew, return).
import java.util.*;
import java.util.stream.Collectors;

class Books extends Server {

    static String catName(String id) {
        for (M c : list("bookCategories")) { M s = find(c.ls("goodsCategoryList"), "id", id); if (s != null) return s.s("name"); }
        return "";
    }

    static M item(M u, String id) {
        for (M b : mine(sendBooks, u)) { M i = find(b.ls("bookOrderDetailList"), "id", id); if (i != null) return i; }
        throw err("图书不存在");
    }

    static void fill(M i, String title, String des, String cat, String price, String pics) {
        if (title.isEmpty()) throw err("请填写书名");
        String first = pics.split("\\|")[0];
        i.with("title", title, "bookDes", des, "category", cat, "categoryName", catName(cat), "price", price, "picture", url(first),
                "pictures", pics, "state", "audit", "rejectReason", "");
    }

    static void init() {
        on("goods/book/list.htm", r -> {
            List<M> l = goods.stream().filter(g -> Shop.book(g) && (r.s("category").isEmpty() || g.s("_cat").equals(r.s("category")))
                    && (g.s("title") + g.s("author")).toLowerCase().contains(r.s("title").toLowerCase())).collect(Collectors.toList());
            Misc.sort(l, "createTime", r.s("timeOrder"));
            Misc.sort(l, "sales", r.s("popOrder"));
            return r.page(l);
        });
        on("main/category/book.htm", r -> list("bookCategories"));
        on("order/send_book.htm", r -> {
            M u = r.me();
            if (!"normal".equals(u.s("integrityStatus"))) throw err("账号状态异常，暂不能共享图书");
            String[] t = r.csv("title"), d = r.csv("des"), c = r.csv("category"), p = r.csv("price"), pic = r.csv("picture");
            if (t.length == 0) throw err("请添加图书");
            if (t.length > u.l("borrowNumber")) throw err("亲，您每月最多可提交5本书的收书申请哦");
            u.with("borrowNumber", u.l("borrowNumber") - t.length, "bookNumber", u.l("bookNumber") - t.length);
            M b = M.of("_id", id(), "_uid", u.s("_id"), "_state", "audit", "receivingCode", code(6), "membershipPoint", 10L * t.length, "createTime", now());
            for (int i = 0; i < t.length; i++) {
                M it = M.of("id", id(), "discount", u.l("discount") / 10.0);
                fill(it, t[i], i < d.length ? d[i] : "", i < c.length ? c[i] : "", i < p.length ? p[i] : "0", i < pic.length ? pic[i] : "");
                b.ls("bookOrderDetailList").add(it);
            }
            sendBooks.add(0, b);
            return null;
        });
        on("order/send_book/list.htm", r -> r.page(mine(sendBooks, r.me()).stream().filter(b -> b.s("_state").equals(r.s("type"))).collect(Collectors.toList())));
        on("order/send_book/save.htm", r -> {
            fill(item(r.me(), r.s("id")), r.s("title"), r.s("bookDes"), r.s("category"), r.s("price"), r.s("picture"));
            return null;
        });
        on("order/send_book/del.htm", r -> {
            M u = r.me(), i = item(u, r.s("id"));
            for (M b : mine(sendBooks, u)) if (b.ls("bookOrderDetailList").remove(i) && b.ls("bookOrderDetailList").isEmpty()) sendBooks.remove(b);
            return null;
        });
        on("order/book/list.htm", r -> {
            List<M> l = new ArrayList<>();
            for (M o : mine(orders, r.me())) {
                if (o.get("_book") == null) continue;
                Shop.order(r.me(), o.s("orderId"));
                if (!r.s("state").isEmpty() && !r.s("state").equals(o.s("state"))) continue;
                M g = o.ls("_lines").get(0);
                l.add(M.of("orderId", o.s("orderId"), "state", o.s("state"), "goods", g, "createTime", o.l("createTime"), "number", g.l("number"), "reletDay", o.l("reletDay")));
            }
            return r.page(l);
        });
        on("order/book/relet.htm", r -> {
            M o = Shop.order(r.me(), r.s("orderId"));
            int d = r.i("reletDay");
            if (o.get("_book") == null || !"waitingReturn".equals(o.s("state"))) throw err("当前状态不能续租");
            if (o.l("reletDay") > 0) throw err("每本书只能续租一次");
            if (d < 1 || d > 7) throw err("续租天数为1到7天");
            if (r.me().l("membershipPoint") < d) throw err("您的现有积分不足无法续租");
            Users.points(r.me(), "图书续租", -d);
            o.with("reletDay", (long) d, "reletTime", now());
            return null;
        });
        on("order/book/return.htm", r -> {
            M o = Shop.order(r.me(), r.s("orderId"));
            if (o.get("_book") == null || !Arrays.asList("waitingReturn", "overtime").contains(o.s("state"))) throw err("当前状态不能还书");
            if (o.s("refundCode").isEmpty()) o.put("refundCode", code(6));
            return o.s("refundCode");
        });
        on("admin/send_book.htm", r -> {
            M b = find(sendBooks, "receivingCode", r.s("receivingCode"));
            if (b == null) throw err("记录不存在");
            b.put("_state", r.s("type"));
            for (String id : r.csv("reject")) {
                M i = find(b.ls("bookOrderDetailList"), "id", id);
                if (i != null) i.with("state", "reject", "rejectReason", r.s("reason"));
            }
            if ("received".equals(r.s("type"))) Users.points(find(users, "_id", b.s("_uid")), "共享图书奖励", b.l("membershipPoint"));
            return b;
        });
    }
}
