// Stand-in backend area: goods detail, favorites, cart, checkout, orders, payment requests, after-sale, evaluations.
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Collectors;

class Shop extends Server {

    static final List<String> DELETABLE = Arrays.asList("done", "close", "cancle", "afterSalesDone", "afterSalesClose");
    static final List<String> COURIERS = Arrays.asList("huitongkuaidi", "debangwuliu", "ems", "tiantian", "shentong", "shunfeng", "yuantong", "zhongtong", "yunda", "zhaijisong");

    static M goods(Object id) { return find(goods, "id", id); }
    static List<M> skus(M g) { return g.ls("_skus"); }
    static M sku(M g, String id) { return find(skus(g), "id", id); }
    static boolean book(M g) { return "book".equals(g.s("type")); }

    static void refresh(M g) {
        double p = Double.MAX_VALUE, mp = Double.MAX_VALUE;
        long inv = 0;
        for (M k : skus(g)) {
            k.put("goodsId", g.get("id"));
            p = Math.min(p, k.d("discountPrice"));
            mp = Math.min(mp, k.d("price"));
            inv += k.l("inventory");
        }
        g.with("price", money(p), "marketPrice", money(mp), "inventory", inv, "state", "putOnSale");
    }

    static String catName(M g) {
        if (book(g)) return "图书";
        for (M c : list("categories")) if (find(c.ls("children"), "id", g.s("_cat")) != null) return c.s("name");
        return "";
    }

    static M line(M g, M k, long n) {
        M l = new M(g);
        l.with("number", n, "skuValue", k.s("skuValue"), "price", k.s("discountPrice"), "marketPrice", k.s("price"), "_sku", k.s("id"),
                "_catName", catName(g), "orderGoodsState", "normal", "orderGoodsId", id());
        return l;
    }

    static List<M> groups(List<M> lines) {
        Map<String, M> g = new LinkedHashMap<>();
        for (M l : lines) g.computeIfAbsent(l.s("_catName"), c -> M.of("categoryName", c)).ls("goodsList").add(l);
        return new ArrayList<>(g.values());
    }

    static double total(List<M> lines) { double t = 0; for (M l : lines) t += l.d("price") * l.l("number"); return round(t); }

    static double freight(List<M> lines) {
        double w = 0;
        for (M l : lines) w += l.d("_weight") * l.l("number");
        return lines.isEmpty() ? 0 : 6 + 2 * Math.max(0, Math.ceil(w) - 1);
    }

    static List<M> items(Req r, M u) {
        List<M> out = new ArrayList<>();
        if ("goods".equals(r.s("type"))) {
            M g = goods(r.s("goodsId"));
            if (g == null) throw err("商品不存在");
            M k = sku(g, r.s("skuId"));
            if (k == null && skus(g).size() == 1) k = skus(g).get(0);
            if (k == null) throw err("请选择商品规格");
            out.add(line(g, k, Math.max(1, r.i("number"))));
        } else {
            for (String c : r.csv("cartId")) {
                M ci = find(mine(cart, u), "cartId", c);
                if (ci == null) continue;
                M g = goods(ci.s("_gid")), k = sku(g, ci.s("_sku"));
                if (k == null) throw err(g.s("title") + " 规格已失效");
                out.add(line(g, k, ci.l("number")).with("_cart", ci));
            }
        }
        if (out.isEmpty()) throw err("请选择要购买的商品");
        for (M l : out) if (sku(goods(l.s("id")), l.s("_sku")).l("inventory") < l.l("number")) throw err(l.s("title") + " 库存不足");
        return out;
    }

    static void deposit(M u, List<M> lines) {
        double need = 0;
        for (M l : lines) if (book(l)) need += l.d("marketPrice") * l.l("number");
        need += locked(u);
        if (need > u.d("deposit")) throw new Err("50000", "押金不足，请先充值", money(need - u.d("deposit")));
    }

    static double locked(M u) {
        double d = 0;
        for (M o : mine(orders, u)) if (o.get("_book") != null && !"done".equals(o.s("state"))) d += o.d("_deposit");
        return d;
    }

    static M address(M u, String id) {
        M a = id.isEmpty() ? null : find(mine(addrs, u), "id", id);
        if (a == null) a = find(mine(addrs, u), "defaultFlag", 1L);
        return a;
    }

    static M order(M u, String id) {
        M o = find(mine(orders, u), "orderId", id);
        if (o == null) throw err("订单不存在");
        long due = o.l("createTime") + (7 + o.l("reletDay")) * 86400000L;
        if ("waitingReturn".equals(o.s("state")) && due < now()) o.with("state", "overtime", "overTime", due);
        if (o.get("_book") != null) for (M l : o.ls("_lines")) l.put("state", o.s("state"));
        return o;
    }

    static void state(M o, String from, String to) {
        if (!Arrays.asList(from.split(",")).contains(o.s("state"))) throw err("订单当前状态不能进行此操作");
        o.put("state", to);
    }

    static Object payRequest(M p, String type) {
        String amt = money(p.d("amount")), nonce = UUID.randomUUID().toString().replace("-", "");
        // The WeChat Pay fields hold a fixed appid and partnerid, and sign is just the uppercased
        // random nonce, whereas WeChat Pay's sign is computed over the request fields with the
        // merchant key, so no real client SDK would accept these parameters.
        if ("weixinpay".equals(type))
            return M.of("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + p.s("id"), "packageStr", "Sign=WXPay",
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(now() / 1000), "sign", nonce.toUpperCase());
        if (!"alipay".equals(type)) throw err("不支持的支付方式");
        // The sign parameter here is the random nonce, not the RSA2 signature over the sorted
        // parameters that Alipay's app-pay order string carries, and app_id is a fixed value.
        String biz = "{\"out_trade_no\":\"" + p.s("id") + "\",\"total_amount\":\"" + amt + "\",\"subject\":\"" + p.s("kind") + "\"}";
        return "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0&sign=" + nonce;
    }

    static M pay(M u, String kind, double amount, List<String> orderIds) {
        M p = M.of("id", "P" + id(), "_uid", u.s("_id"), "kind", kind, "amount", amount, "orders", orderIds, "paid", false);
        pays.add(p);
        return p;
    }

    static M listInfo(M o) {
        List<M> ls = o.ls("_lines");
        M f = ls.get(0);
        long n = 0;
        for (M l : ls) n += l.l("number");
        M r = M.of("goods", M.of("picture", f.s("picture"), "title", f.s("title"), "skuValue", f.s("skuValue"), "price", f.d("price"), "number", f.l("number")),
                "number", String.valueOf(n), "categoryName", f.s("_catName"));
        for (String k : new String[]{"orderId", "state", "deliveryType", "createTime", "weightPrice", "totalPrice", "preferentialPrice", "logisticsNo", "logisticsCompany"})
            r.put(k, o.get(k));
        return r;
    }

    static void init() {
        for (M e : list("evaluations")) evals.add(0, e);
        on("goods/detail.htm", r -> {
            M g = goods(r.s("id"));
            if (g == null) throw err("商品不存在");
            M u = r.opt();
            List<M> ev = evals(g);
            double sc = 0, ne = 0, ri = 0;
            for (M e : ev) { sc += e.d("_score"); ne += e.d("_neatness"); ri += e.d("_rich"); }
            int n = Math.max(1, ev.size());
            List<M> skuCats = new ArrayList<>();
            for (M c : g.ls("_skuCats")) skuCats.add(M.of("id", id(), "goodsId", g.get("id"), "name", c.s("name"), "value", c.s("value")));
            return M.of("goods", g, "topBannerList", Misc.place("detailTop"), "middleOneList", Misc.place("detailMiddleOne"),
                    "middleTwoList", Misc.place("detailMiddleTwo"), "middleThreeList", Misc.place("detailMiddleThree"),
                    "bottomBannerList", Misc.place("detailBottom"),
                    "score", ev.isEmpty() ? 5.0 : round(sc / n), "neatness", ev.isEmpty() ? 5.0 : round(ne / n), "rich", ev.isEmpty() ? 5.0 : round(ri / n),
                    "evaluate", ev.size(), "favorite", u != null && u.lo("_fav").contains(g.l("id")),
                    "evaluateList", ev.subList(0, Math.min(10, ev.size())), "skuCategoryList", skuCats,
                    "thumb", Arrays.asList(g.s("picture"), pic("g" + g.s("id") + "_2")));
        });
        on("goods/evaluate/list.htm", r -> {
            M g = goods(r.s("id"));
            return g == null ? new ArrayList<>() : r.page(evals(g));
        });
        on("goods/favorite.htm", r -> {
            M u = r.me(), g = goods(r.s("id"));
            if (g == null) throw err("商品不存在");
            if (!u.lo("_fav").contains(g.l("id"))) u.lo("_fav").add(0, g.l("id"));
            return null;
        });
        on("goods/favorite/cancle.htm", r -> {
            r.me().lo("_fav").remove((Object) (long) r.i("id"));
            return null;
        });
        on("user/favorite/goods.htm", r -> {
            List<M> l = new ArrayList<>();
            for (Object id : r.me().lo("_fav")) l.add(goods(id));
            return r.page(l);
        });
        on("goods/share.htm", r -> {
            M u = r.me();
            if (goods(r.s("id")) == null) throw err("商品不存在");
            M c = find(list("coupons"), "_share", true);
            return c == null || find(mine(tickets, u), "serialCode", c.s("serialCode")) != null ? null : Users.ticket(u, c);
        });
        on("goods/sku_list.htm", r -> {
            M g = goods(r.s("id"));
            if (g == null) throw err("商品不存在");
            return M.of("goodsSkuList", skus(g), "skuCategoryList", g.ls("_skuCats"));
        });
        on("cart/list.htm", r -> {
            Map<String, M> groups = new LinkedHashMap<>();
            for (M c : mine(cart, r.me())) {
                M g = goods(c.s("_gid")), k = sku(g, c.s("_sku"));
                String name = catName(g);
                M grp = groups.computeIfAbsent(name, x -> M.of("categoryName", x, "authorName", "", "authorId", ""));
                grp.ls("cartGoodsFormList").add(M.of("id", g.get("id"), "cartId", c.get("cartId"), "title", g.s("title"), "picture", g.s("picture"),
                        "skuName", g.ls("_skuCats").stream().map(x -> x.s("name")).collect(Collectors.joining(",")),
                        "skuValue", k == null ? "" : k.s("skuValue"), "number", c.l("number"), "price", k == null ? 0 : k.d("price"),
                        "discountPrice", k == null ? 0 : k.d("discountPrice"), "inventory", k == null ? 0 : k.l("inventory"), "type", g.s("type"),
                        "skuState", k != null && k.l("inventory") > 0 ? "normal" : "expired"));
            }
            return new ArrayList<>(groups.values());
        });
        on("cart/add.htm", r -> {
            M u = r.me(), g = goods(r.s("goodsId"));
            if (g == null) throw err("商品不存在");
            M k = find(skus(g), "skuValue", r.s("sku"));
            if (k == null && skus(g).size() == 1) k = skus(g).get(0);
            if (k == null) throw err("请选择商品规格");
            long n = Math.max(1, r.i("number"));
            M c = null;
            for (M x : mine(cart, u)) if (x.s("_gid").equals(g.s("id")) && x.s("_sku").equals(k.s("id"))) c = x;
            if ((c == null ? 0 : c.l("number")) + n > k.l("inventory")) throw err("库存不足");
            if (c == null) cart.add(0, c = M.of("cartId", id(), "_uid", u.s("_id"), "_gid", g.s("id"), "_sku", k.s("id"), "number", 0L));
            c.put("number", c.l("number") + n);
            return null;
        });
        on("cart/save.htm", r -> {
            M u = r.me();
            String[] ids = r.csv("id"), ns = r.csv("number");
            for (int i = 0; i < ids.length; i++) {
                M c = find(mine(cart, u), "cartId", ids[i]);
                if (c == null) throw err("购物车商品不存在");
                if (i < ns.length && num(ns[i]) > 0) c.put("number", (long) num(ns[i]));
                if (sku(goods(c.s("_gid")), r.s("skuId")) != null) c.put("_sku", r.s("skuId"));
            }
            return null;
        });
        on("cart/del.htm", r -> {
            M u = r.me();
            for (String id : r.csv("ids")) cart.remove(find(mine(cart, u), "cartId", id));
            return null;
        });
        on("cart/remove_favorite.htm", r -> {
            M u = r.me();
            for (String id : r.csv("ids")) {
                M g = goods(id);
                if (g == null) continue;
                if (!u.lo("_fav").contains(g.l("id"))) u.lo("_fav").add(0, g.l("id"));
                cart.removeIf(c -> c.s("_uid").equals(u.s("_id")) && c.s("_gid").equals(id));
            }
            return null;
        });
        on("order/preview.htm", r -> {
            M u = r.me();
            List<M> ls = items(r, u);
            deposit(u, ls);
            M sp = Users.point(u.s("_sp"));
            return M.of("totalPrice", total(ls), "categoryGoodsList", groups(ls), "delivery", address(u, ""),
                    "servicePoint", sp == null ? null : M.of("id", sp.get("id"), "address", sp.s("address"), "mobile", sp.s("mobile")),
                    "membershipPoint", u.l("membershipPoint"), "memshipDiscount", u.l("memshipDiscount"));
        });
        on("order/create_order.htm", r -> {
            M u = r.me();
            List<M> ls = items(r, u);
            deposit(u, ls);
            boolean express = "express".equals(r.s("deliveryType"));
            M a = address(u, r.s("delivery"));
            if (express && a == null) throw err("请选择收货地址");
            M sp = Users.point(r.s("servicePointer").isEmpty() ? u.s("_sp") : r.s("servicePointer"));
            if (!express && sp == null) throw err("请选择服务点");
            List<M> goodsLines = ls.stream().filter(l -> !book(l)).collect(Collectors.toList());
            List<String> ids = new ArrayList<>();
            double amount = 0;
            for (M l : ls) if (book(l)) ids.add(newOrder(u, Collections.singletonList(l), false, a, sp, r).s("orderId"));
            if (!goodsLines.isEmpty()) {
                M o = newOrder(u, goodsLines, express, a, sp, r);
                double t = total(goodsLines), pref = 0;
                M tk = r.s("ticketCode").isEmpty() ? null : find(mine(tickets, u), "serialCode", r.s("ticketCode"));
                if (tk != null && "unuse".equals(tk.s("state")) && tk.l("endTime") > now() && t >= tk.d("limit")) {
                    pref += tk.s("discount").isEmpty() ? tk.d("price") : t * (100 - num(tk.s("discount"))) / 100;
                    tk.put("state", "used");
                }
                if ("membershipPoint".equals(r.s("discountType"))) {
                    double pp = pointPrice(u, t);
                    pref += pp;
                    if (pp > 0) Users.points(u, "订单抵扣", -Math.round(pp));
                }
                double fr = express ? freight(goodsLines) : 0;
                o.with("preferentialPrice", round(Math.min(pref, t)), "weightPrice", fr, "totalPrice", round(t + fr));
                ids.add(o.s("orderId"));
                amount = charge(o);
            }
            for (M l : ls) {
                M g = goods(l.s("id")), k = sku(g, l.s("_sku"));
                k.put("inventory", k.l("inventory") - l.l("number"));
                g.put("sales", g.l("sales") + l.l("number"));
                refresh(g);
                if (l.get("_cart") != null) cart.remove(l.remove("_cart"));
            }
            M p = pay(u, "order", amount, ids);
            for (String id : ids) find(orders, "orderId", id).put("_payId", p.s("id"));
            return p.s("id");
        });
        on("order/pay.htm", r -> {
            M u = r.me(), p;
            if (r.p.containsKey("payId")) {
                p = find(mine(pays, u), "id", r.s("payId"));
                if (p == null) throw err("支付单不存在");
            } else {
                M o = order(u, r.s("orderId"));
                if (!"unpaid".equals(o.s("state"))) throw err("订单当前状态不能支付");
                p = pay(u, "order", charge(o), new ArrayList<>(Collections.singletonList(o.s("orderId"))));
            }
            if (p.get("paid") == Boolean.TRUE) throw err("订单已支付");
            for (Object id : (List<?>) p.get("orders")) find(orders, "orderId", id).put("payType", r.s("type"));
            return payRequest(p, r.s("type"));
        });
        on("order/recharge.htm", r -> {
            M u = r.me();
            if (r.d("price") <= 0) throw err("请输入充值金额");
            return payRequest(pay(u, "recharge", round(r.d("price")), new ArrayList<>()), r.s("payType"));
        });
        on("order/withdraw.htm", r -> {
            M u = r.me();
            double p = round(r.d("price"));
            if (p <= 0 || p > u.d("deposit") - locked(u)) throw err("提现金额超出可用押金");
            if ("alipay".equals(r.s("payType")) ? r.s("alipayAccount").isEmpty() || r.s("realName").isEmpty() : r.s("openid").isEmpty())
                throw err("请填写收款账户");
            u.put("deposit", round(u.d("deposit") - p));
            Users.record(u, "押金提现", "withdraw", p);
            return null;
        });
        on("order/weight_price.htm", r -> {
            r.me();
            String[] ids = r.csv("goodsIds"), ns = r.csv("number");
            List<M> ls = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                M g = goods(ids[i]);
                if (g != null) ls.add(M.of("_weight", g.d("_weight"), "number", i < ns.length ? (long) num(ns[i]) : 1L));
            }
            return String.valueOf(freight(ls));
        });
        on("order/list.htm", r -> {
            String tab = r.s("state");
            List<M> l = new ArrayList<>();
            for (M o : mine(orders, r.me())) {
                String s = o.s("state");
                if (o.get("_book") != null) continue;
                if (tab.isEmpty() || "all".equals(tab) || tab.equals(s) || "afterSales".equals(tab) && (s.startsWith("afterSales") || s.contains("efund") || "close".equals(s) || "cancle".equals(s))
                        || "done".equals(tab) && "pendingEvaluation".equals(s)) l.add(listInfo(o));
            }
            return r.page(l);
        });
        on("order/detail.htm", r -> {
            M u = r.me();
            String id = r.s("orderId");
            if (r.p.containsKey("payId")) {
                M p = find(mine(pays, u), "id", r.s("payId"));
                id = p == null ? r.s("payId") : String.valueOf(((List<?>) p.get("orders")).isEmpty() ? "" : ((List<?>) p.get("orders")).get(0));
            }
            M o = order(u, id), sp = Users.point(o.s("_sp"));
            return M.of("order", o, "servicePoint", sp, "categoryGoodsList", groups(o.ls("_lines")), "preferentialPrice", o.d("preferentialPrice"),
                    "refund", o.s("refund"), "payType", o.s("payType"), "serverOrderId", o.s("_payId"), "serverTime", now(),
                    "thumb", o.lo("_thumb"), "adminMark", "");
        });
        on("order/confirm.htm", r -> {
            M o = order(r.me(), r.s("orderId"));
            state(o, "waitReceive", "pendingEvaluation");
            return null;
        });
        on("order/cancle.htm", r -> {
            M o = order(r.me(), r.s("orderId"));
            state(o, "unpaid", "cancle");
            for (M l : o.ls("_lines")) {
                M g = goods(l.s("id")), k = sku(g, l.s("_sku"));
                k.put("inventory", k.l("inventory") + l.l("number"));
                refresh(g);
            }
            return null;
        });
        on("order/del.htm", r -> {
            M o = order(r.me(), r.s("orderId"));
            if (!DELETABLE.contains(o.s("state"))) throw err("订单当前状态不能删除");
            orders.remove(o);
            return null;
        });
        on("order/logistics_tracking.htm", r -> {
            M o = null;
            for (M x : mine(orders, r.me()))
                if (!r.s("logisticsNo").isEmpty() && (r.s("logisticsNo").equals(x.s("logisticsNo")) || r.s("logisticsNo").equals(x.s("refundLogisticsNo")))) o = x;
            if (o == null) throw err("暂无物流信息");
            boolean refund = r.s("logisticsNo").equals(o.s("refundLogisticsNo"));
            long t = refund ? o.l("_refundTime") : o.l("sendTime");
            List<M> l = new ArrayList<>();
            if (!refund && o.l("doneTime") > 0) l.add(M.of("context", "已签收，感谢使用", "time", o.l("doneTime")));
            if (now() - t > 60000) l.add(M.of("context", "快件运输中", "time", t + 60000));
            l.add(M.of("context", "快递员已揽件（" + r.s("logisticscompany") + " " + r.s("logisticsNo") + "）", "time", t));
            return M.of("apiLogisticslist", l);
        });
        on("order/evaluate.htm", r -> {
            M u = r.me(), o = order(u, r.s("orderId"));
            state(o, "pendingEvaluation,waitingComment", "done");
            o.put("doneTime", now());
            String[] gids = r.csv("goodsId"), sc = r.csv("score"), ne = r.csv("neatness"), ri = r.csv("rich"), pics = r.csv("picture"), ct = r.csv("content");
            boolean anon = "anonymous".equals(r.s("type"));
            for (int i = 0; i < gids.length; i++) {
                List<String> th = new ArrayList<>();
                if (i < pics.length) for (String k : pics[i].split("\\|")) if (!k.isEmpty()) th.add(url(k));
                evals.add(0, M.of("_gid", gids[i], "avastar", anon ? "" : u.s("avatar"), "nickname", anon ? "匿名用户" : u.s("nickname"), "createTime", now(),
                        "content", i < ct.length ? ct[i] : "", "thumb", th, "_score", i < sc.length ? num(sc[i]) : 5,
                        "_neatness", i < ne.length ? num(ne[i]) : 5, "_rich", i < ri.length ? num(ri[i]) : 5));
            }
            Users.points(u, "评价奖励", 10);
            return null;
        });
        on("order/after_sales.htm", r -> {
            M o = order(r.me(), r.s("orderId"));
            state(o, "waitingSend,waitReceive,pendingEvaluation,done", "afterSalesAudio");
            String[] ids = r.csv("orderGoodsId"), am = r.csv("amount");
            double refund = 0;
            for (int i = 0; i < ids.length; i++) {
                M l = find(o.ls("_lines"), "orderGoodsId", ids[i]);
                long n = i < am.length ? Math.min((long) num(am[i]), l == null ? 0 : l.l("number")) : 0;
                if (l == null || n <= 0) continue;
                l.put("orderGoodsState", "waitRefund");
                refund += n * l.d("price");
            }
            o.with("refund", money(refund), "refundReason", r.s("reason"), "refundCode", code(6), "_refundTime", now());
            for (String k : r.csv("picture")) o.lo("_thumb").add(url(k));
            if (COURIERS.contains(r.s("logisticsCompany")))
                o.put("refundLogisticsCompany", r.s("logisticsCompany"));
            if (!r.s("logisticsNo").isEmpty()) o.put("refundLogisticsNo", r.s("logisticsNo"));
            return null;
        });
        on("admin/order.htm", r -> {
            M o = find(orders, "orderId", r.s("orderId"));
            if (o == null) throw err("订单不存在");
            if (o.l("payTime") == 0 && o.get("_book") != Boolean.TRUE) throw err("订单未支付");
            String s = r.s("state");
            o.put("state", s);
            if ("waitReceive".equals(s)) {
                o.put("sendTime", now());
                if ("express".equals(o.s("deliveryType"))) o.with("logisticsNo", "SF" + code(10), "logisticsCompany", "shunfeng");
                M u = find(users, "_id", o.s("_uid"));
                msg(u, "order", "您的订单已发货", M.of("orderId", o.s("orderId"), "goodsTitle", o.ls("_lines").get(0).s("title"), "picture", o.ls("_lines").get(0).s("picture")));
            }
            if (o.get("_book") != null && "waitingComment".equals(s)) for (M l : o.ls("_lines")) {
                M g = goods(l.s("id")), k = sku(g, l.s("_sku"));
                k.put("inventory", k.l("inventory") + l.l("number"));
                refresh(g);
            }
            if ("done".equals(s) || "afterSalesDone".equals(s)) o.put("doneTime", now());
            return o;
        });
        for (M s : list("orders")) {
            M u = Users.byMobile(s.s("_user")), g = goods(s.s("_goods"));
            List<M> ls = new ArrayList<>(Collections.singletonList(line(g, sku(g, s.s("_sku")), s.l("_number"))));
            boolean express = "express".equals(s.s("deliveryType"));
            M o = newOrder(u, ls, express, (M) s.get("_address"), Users.point(u.s("_sp")), new Req());
            double fr = express ? freight(ls) : 0;
            o.with("weightPrice", fr, "totalPrice", round(total(ls) + fr));
            s.forEach((k, v) -> { if (!k.startsWith("_")) o.put(k, v); });
            o.put("_payId", pay(u, "order", o.d("totalPrice"), new ArrayList<>(Collections.singletonList(o.s("orderId")))).with("paid", true).s("id"));
        }
    }

    /** What a goods order costs: totalPrice is goods plus freight, before the discount. */
    static double charge(M o) { return round(o.d("totalPrice") - o.d("preferentialPrice")); }

    static double pointPrice(M u, double total) {
        return round(Math.max(0, Math.min(u.l("membershipPoint"), total * u.l("memshipDiscount") / 100.0)));
    }

    static List<M> evals(M g) { return evals.stream().filter(e -> e.s("_gid").equals(g.s("id"))).collect(Collectors.toList()); }

    static M newOrder(M u, List<M> ls, boolean express, M a, M sp, Req r) {
        boolean bk = book(ls.get(0));
        M o = M.of("orderId", String.valueOf(now() / 1000) + id(), "_uid", u.s("_id"), "state", bk ? "waitingSend" : "unpaid",
                "deliveryType", express ? "express" : "self", "deliveryName", a == null ? "" : a.s("name"), "deliveryTel", a == null ? "" : a.s("telNo"),
                "deliveryAddress", a == null ? "" : a.s("province") + a.s("city") + a.s("district") + a.s("address"), "mark", r.s("mark"),
                "payOrderId", "", "pickupCode", express ? "" : code(6), "logisticsNo", "", "logisticsCompany", "",
                "totalPrice", total(ls), "weightPrice", 0.0, "preferentialPrice", 0.0, "createTime", now(), "payTime", 0L, "sendTime", 0L,
                "reletTime", 0L, "doneTime", 0L, "overTime", 0L, "reletDay", 0L, "refund", "", "payType", "", "_lines", ls,
                "_sp", sp == null ? "" : sp.s("id"));
        if (bk) {
            o.with("_book", true, "_deposit", ls.get(0).d("marketPrice") * ls.get(0).l("number"));
            for (M l : ls) l.with("state", "waitingSend", "createTime", o.l("createTime"));
            msg(u, "order", "借书订单已提交，请等待服务点备书", M.of("orderId", o.s("orderId"), "goodsTitle", ls.get(0).s("title"), "picture", ls.get(0).s("picture")));
        }
        orders.add(0, o);
        return o;
    }
}
