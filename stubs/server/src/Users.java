// Stand-in backend area: accounts, check codes, addresses, coupons, feedback, points, service points, locations.
import java.util.*;
import java.util.stream.Collectors;

class Users extends Server {

    static final Map<String, String> UNION = new HashMap<>();

    static {
        UNION.put("weixin", "wechatUnionid");
        UNION.put("weibo", "weiboUnionid");
        UNION.put("qq", "qqUnionid");
    }

    static M fill(M u) {
        u.putIfAbsent("_id", id());
        for (String k : new String[]{"mobile", "nickname", "avatar", "sign", "sex", "birthday", "type", "wechatUnionid", "qqUnionid", "weiboUnionid", "_pwd", "_mac"})
            u.putIfAbsent(k, "");
        u.putIfAbsent("integrityStatus", "normal");
        u.putIfAbsent("borrowNumber", 5L);
        u.putIfAbsent("bookNumber", 5L);
        u.putIfAbsent("discount", 100L);
        u.putIfAbsent("membershipPoint", 0L);
        u.putIfAbsent("memshipDiscount", 10L);
        u.putIfAbsent("deposit", 0.0);
        u.putIfAbsent("notification", "{\"tip\":\"\"}");
        return u;
    }

    static M login(M u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(t, u);
        u.put("accessToken", t);
        return u;
    }

    static M byMobile(String m) { return m.isEmpty() ? null : find(users, "mobile", m); }

    static void checkCode(Req r) {
        String c = CODES.get(r.s("mobile"));
        if (c == null || !c.equals(r.s("checkCode"))) throw err("验证码错误");
        CODES.remove(r.s("mobile"));
    }

    static void points(M u, String title, long score) {
        u.put("membershipPoint", u.l("membershipPoint") + score);
        points.add(0, M.of("_uid", u.s("_id"), "title", title, "type", score < 0 ? "spend" : "get", "score", Math.abs(score), "createTime", now()));
    }

    static void record(M u, String title, String type, double price) {
        records.add(0, M.of("_uid", u.s("_id"), "title", title, "type", type, "price", price, "createTime", now()));
    }

    static M point(String id) { return find(list("servicePoints"), "id", id); }

    static double distance(Req r, M p) {
        if (r.s("longitude").isEmpty() || r.s("latitude").isEmpty()) return 0;
        double la1 = Math.toRadians(r.d("latitude")), la2 = Math.toRadians(p.d("_lat"));
        double dl = Math.toRadians(p.d("_lng") - r.d("longitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    static M pointModel(M p, double dist) { return p == null ? null : M.of("address", p.s("address"), "mobile", p.s("mobile"), "distance", dist); }

    static void init() {
        on("common/checkcode.htm", r -> {
            String m = r.s("mobileNo"), t = r.s("type");
            if (m.isEmpty()) throw err("请输入手机号");
            if ("regist".equals(t) && byMobile(m) != null) throw err("该手机号已注册");
            if ("forgetPsd".equals(t) && byMobile(m) == null) throw err("该手机号未注册");
            String c = code(6);
            CODES.put(m, c);
            System.out.println("[SMS] to " + m + " (" + t + "): check code " + c);
            return null;
        });
        on("user/reg.htm", r -> {
            if (byMobile(r.s("mobile")) != null) throw err("该手机号已注册");
            if (r.s("password").isEmpty()) throw err("请输入密码");
            checkCode(r);
            M u = fill(M.of("mobile", r.s("mobile"), "_pwd", r.s("password"), "nickname", r.s("nickname"), "type", "student",
                    "_sp", r.s("serverPointer"), "_mac", r.s("macAdd")));
            users.add(u);
            msg(u, "message", "欢迎注册，祝您购物愉快", null);
            return login(u);
        });
        on("user/login.htm", r -> {
            M u = byMobile(r.s("mobile"));
            if (u == null || !u.s("_pwd").equals(r.s("password"))) throw err("手机号或密码错误");
            u.put("_mac", r.s("macAdd"));
            return login(u);
        });
        on("user/union_login.htm", r -> {
            String f = UNION.get(r.s("type"));
            if (f == null || r.s("unionId").isEmpty()) throw err("不支持的登录方式");
            M u = find(users, f, r.s("unionId"));
            if (u == null) {
                users.add(u = fill(M.of(f, r.s("unionId"), "nickname", r.s("nickName"), "avatar", r.s("avatarUrl"))));
            }
            u.put("_mac", r.s("macAdd"));
            return login(u);
        });
        on("user/find_pwd.htm", r -> {
            M u = byMobile(r.s("mobile"));
            if (u == null) throw err("该手机号未注册");
            if (r.s("password").isEmpty()) throw err("请输入新密码");
            checkCode(r);
            u.put("_pwd", r.s("password"));
            return null;
        });
        on("user/change_pwd.htm", r -> {
            M u = r.me();
            if (!u.s("_pwd").equals(r.s("password"))) throw err("原密码错误");
            if (r.s("newPassword").isEmpty()) throw err("请输入新密码");
            u.put("_pwd", r.s("newPassword"));
            return null;
        });
        on("user/bind_mobile.htm", r -> {
            M u = r.me();
            checkCode(r);
            M other = byMobile(r.s("mobile"));
            if (other != null && other != u) {
                if (!"signin".equals(r.s("type"))) throw err("该手机号已被其他账号使用");
                for (String f : UNION.values()) if (!u.s(f).isEmpty()) other.put(f, u.s(f));
                users.remove(u);
                TOKENS.replaceAll((k, v) -> v == u ? other : v);
            } else u.put("mobile", r.s("mobile"));
            return null;
        });
        on("user/bind.htm", r -> {
            M u = r.me();
            String f = UNION.get(r.s("type"));
            if (f == null || r.s("unionId").isEmpty()) throw err("不支持的绑定方式");
            M o = find(users, f, r.s("unionId"));
            if (o != null && o != u) throw err("该账号已绑定其他用户");
            u.put(f, r.s("unionId"));
            return null;
        });
        on("user/unbind.htm", r -> {
            M u = r.me();
            String f = UNION.get(r.s("type"));
            if (f == null) throw err("不支持的解绑方式");
            u.put(f, "");
            return null;
        });
        on("user/info.htm", r -> r.me());
        on("user/save.htm", r -> {
            M u = r.me();
            for (String k : new String[]{"nickname", "sign", "sex", "birthday"}) if (!r.s(k).isEmpty()) u.put(k, r.s(k));
            if (!r.s("avatar").isEmpty()) u.put("avatar", url(r.s("avatar")));
            if (!r.s("serverPointer").isEmpty()) u.put("_sp", r.s("serverPointer"));
            if (!r.s("password").isEmpty()) {
                u.put("_pwd", r.s("password"));
                if (u.s("type").isEmpty()) u.put("type", "student");
            }
            return u;
        });
        on("user/delivery/list.htm", r -> mine(addrs, r.me()).stream()
                .sorted(Comparator.comparing(a -> -a.l("defaultFlag"))).collect(Collectors.toList()));
        on("user/delivery/add.htm", r -> {
            M u = r.me();
            List<M> my = mine(addrs, u);
            M a = r.s("id").isEmpty() ? null : find(my, "id", r.s("id"));
            if (a == null) {
                if (!r.s("id").isEmpty()) throw err("地址不存在");
                if (r.s("name").isEmpty() || r.s("telNo").isEmpty()) throw err("请填写收货人和电话");
                addrs.add(a = M.of("id", id(), "_uid", u.s("_id"), "address", "", "defaultFlag", my.isEmpty() ? 1L : 0L));
            }
            for (String k : new String[]{"name", "telNo", "province", "city", "district", "address"}) if (r.p.containsKey(k)) a.put(k, r.s(k));
            if (!r.s("school").isEmpty()) a.put("_school", r.s("school"));
            if (r.i("defaultFlag") == 1) {
                for (M o : my) o.put("defaultFlag", 0L);
                a.put("defaultFlag", 1L);
            }
            return a;
        });
        on("user/delivery/del.htm", r -> {
            M a = find(mine(addrs, r.me()), "id", r.s("id"));
            if (a == null) throw err("地址不存在");
            addrs.remove(a);
            return null;
        });
        on("user/ticket/list.htm", r -> {
            M u = r.me();
            for (M t : mine(tickets, u)) if ("unuse".equals(t.s("state")) && t.l("endTime") < now()) t.put("state", "expired");
            return r.page(mine(tickets, u).stream().filter(t -> !r.p.containsKey("ids") || "unuse".equals(t.s("state")))
                    .collect(Collectors.toList()));
        });
        on("user/ticket/add.htm", r -> {
            M u = r.me();
            M c = find(list("coupons"), "serialCode", r.s("serialCode"));
            if (c == null) throw err("优惠码无效");
            return ticket(u, c);
        });
        on("user/feedback/list.htm", r -> r.page(mine(feedback, r.me())));
        on("user/feedback/save.htm", r -> {
            M u = r.me();
            if (r.s("content").isEmpty()) throw err("请填写反馈内容");
            feedback.add(0, M.of("_uid", u.s("_id"), "content", r.s("content"), "_contact", r.s("contact"), "reply", "", "replyTime", 0L, "createTime", now()));
            return null;
        });
        on("admin/feedback.htm", r -> {
            M u = byMobile(r.s("mobile"));
            if (u == null) throw err("用户不存在");
            if (r.s("reply").isEmpty()) throw err("请填写回复内容");
            M f = mine(feedback, u).stream().filter(x -> x.s("reply").isEmpty()).findFirst().orElseThrow(() -> err("没有待回复的反馈"));
            return f.with("reply", r.s("reply"), "replyTime", now());
        });
        on("user/service_point/info.htm", r -> pointModel(point(r.me().s("_sp")), 0));
        on("user/service_point/change.htm", r -> {
            M u = r.me();
            if (point(r.s("serverPointer")) == null) throw err("服务点不存在");
            u.put("_sp", r.s("serverPointer"));
            return null;
        });
        on("user/membership_pointer_record.htm", r -> r.page(mine(points, r.me())));
        on("user/recharge_record.htm", r -> r.page(mine(records, r.me())));
        on("location/school.htm", r -> list("schools"));
        on("location/post_area.htm", r -> r.page(list("postAreas")));
        on("location/service_pointer.htm", r -> {
            List<M> l = new ArrayList<>();
            boolean area = find(list("postAreas"), "id", r.s("postArea")) != null;
            for (M p : list("servicePoints")) {
                if (!p.s("name").contains(r.s("name")) && !p.s("address").contains(r.s("name"))) continue;
                if (area && !p.s("_area").equals(r.s("postArea"))) continue;
                l.add(M.of("id", p.get("id"), "name", p.s("name"), "address", p.s("address"), "mobile", p.s("mobile"), "distance", distance(r, p)));
            }
            l.sort(Comparator.comparing(p -> p.d("distance")));
            M near = l.isEmpty() ? null : pointModel(point(l.get(0).s("id")), l.get(0).d("distance"));
            return M.of("servicePointModel", near, "servicePointModelList", r.page(l));
        });
        on("location/current.htm", r -> {
            M best = null;
            for (M p : list("servicePoints")) if (best == null || distance(r, p) < distance(r, best)) best = p;
            return pointModel(best, best == null ? 0 : distance(r, best));
        });
    }

    static M ticket(M u, M c) {
        if (find(mine(tickets, u), "serialCode", c.s("serialCode")) != null) throw err("您已领取过该优惠券");
        M t = M.of("_uid", u.s("_id"), "serialCode", c.s("serialCode"), "categoryName", c.s("categoryName"), "discount", c.s("discount"),
                "price", c.d("price"), "limit", c.d("limit"), "state", "unuse", "startTime", now(), "endTime", now() + c.l("_days") * 86400000L);
        tickets.add(0, t);
        msg(u, "ticket", "您获得一张优惠券：" + c.s("categoryName"), null);
        return t;
    }
}
