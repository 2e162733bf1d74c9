// Local stand-in for the app's backend: products and score exchange, parts and component orders, place data.
package server;

import static server.Store.id;
import static server.Store.m;
import static server.Store.ok;
import static server.Store.page;
import static server.Store.with;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

class Shop {
    private static final String PLACES = "{\"PlaceList\":[{\"Pid\":1,\"Name\":\"广东省\",\"CityList\":[{\"Cid\":101,\"Name\":\"深圳市\","
            + "\"DistrictList\":[{\"Did\":10101,\"Name\":\"南山区\"},{\"Did\":10102,\"Name\":\"福田区\"}]}]}]}";

    Shop(LocalServer s) {
        Store db = s.db;
        db.add("products", "ProductName", "积木小车", "ProductNO", "P001", "ProductScroe", 10, "ProductSalePrice", 29.9f,
                "ProductDesc", "积分兑换", "ProductContent", "", "ProductAge", "6+", "ProductIsNew", true, "_img", db.picture(0xD04040));
        db.add("products", "ProductName", "积木城堡", "ProductNO", "P002", "ProductScroe", 100, "ProductSalePrice", 199f,
                "ProductDesc", "积分兑换", "ProductContent", "", "ProductAge", "8+", "ProductIsNew", false, "_img", db.picture(0x4040D0));
        Map<String, Object> car = db.add("kits", "ProductName", "积木小车", "ProductNO", "K001", "ProductPieces", 2f,
                "ProductSize", "10x5cm", "ProductType", 0, "_img", db.picture(0x808080));
        db.add("parts", "_kit", id(car), "PartIndex", 1, "PartNo", "3001", "PartType", 0, "PartColor", "红", "PartCount", 4, "_img", db.picture(0xFF0000));
        db.add("parts", "_kit", id(car), "PartIndex", 2, "PartNo", "3002", "PartType", 0, "PartColor", "蓝", "PartCount", 2, "_img", db.picture(0x0000FF));

        s.on("post/GetPlaceData", r -> PLACES);
        s.on("product/GetProductList", r -> {
            List<Map<String, Object>> rows = db.rows("products", p -> true);
            int t = r.i("ordertype");
            if (t >= 1 && t <= 8) {
                // Odd orders run from the most to the least: 1/2 newest, 3/4 most exchanged, 5/6 price, 7/8 score.
                rows.sort(Comparator.comparingDouble(p -> t <= 2 ? id(p) : t <= 4 ? db.rows("orders", o -> o.get("ProductId").equals(id(p))).size()
                        : ((Number) p.get(t <= 6 ? "ProductSalePrice" : "ProductScroe")).doubleValue()));
                if (t % 2 == 1) Collections.reverse(rows);
            }
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : rows) l.add(product(p, r));
            return page(l, r);
        });
        s.on("product/ExchangeProduct", r -> {
            Map<String, Object> u = db.me(r), p = db.get("products", r.i("productid"));
            int price = (Integer) p.get("ProductScroe");
            if (r.s("name").isEmpty() || r.s("phone").isEmpty() || r.s("address").isEmpty()) throw new LocalServer.Fail("请填写收货信息");
            if ((Integer) u.get("Score") < price) throw new LocalServer.Fail("积分不足");
            db.score(u, -price, 5, "兑换 " + p.get("ProductName"));
            Map<String, Object> o = db.add("orders", "_uid", id(u), "ProductId", id(p), "ProductName", p.get("ProductName"),
                    "ProductImg", r.base + p.get("_img"), "ProductScore", price, "OrderState", 0, "UserName", r.s("name"), "UserTel", r.s("phone"),
                    "UserAddress", r.s("city") + r.s("district") + r.s("address"), "LogisticsCode", "", "LogisticsName", "", "Refuse", "", "_note", r.s("note"));
            o.putAll(m("OrderCode", String.format("E%08d", id(o)), "OrderTime", Store.date(o.get("_time"))));
            db.notice(id(u), 0, 5, 21, 0, id(o), 0, "订单", "兑换订单已提交");
            return ok(o.get("OrderCode"));
        });
        s.on("user/GetUserOrderList", r -> page(plain(db.rows("orders", o -> o.get("_uid").equals(r.i("uid")))), r));
        s.on("User/GetUserOrderById", r -> Store.plain(owned(db, r, "orders", r.i("orderid"))));
        s.on("user/ModifyOrderStatus", r -> {
            Map<String, Object> u = db.me(r);
            List<Map<String, Object>> l = db.rows("orders", o -> o.get("_uid").equals(id(u)) && o.get("OrderCode").equals(r.s("ordercode")));
            if (l.isEmpty()) throw new LocalServer.Fail("订单不存在");
            l.get(0).put("OrderState", r.i("status"));
            return ok("");
        });

        s.on("Product/GetPartsProductList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> k : db.rows("kits", k -> ((String) k.get("ProductName")).contains(r.s("keyword"))))
                l.add(with(Store.plain(k), m("ProductId", id(k), "ProductImg", r.base + k.get("_img"), "ProductCreateTime", Store.date(k.get("_time")))));
            return page(l, r);
        });
        s.on("Product/GetPartsListByProductId", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : db.rows("parts", p -> p.get("_kit").equals(r.i("productid"))))
                l.add(with(Store.plain(p), m("PartId", id(p), "PartImg", r.base + p.get("_img"), "PartCreateTime", Store.date(p.get("_time")))));
            return page(l, r);
        });
        s.on("Post/AddPartsOrder", r -> {
            Map<String, Object> u = db.me(r), kit = db.get("kits", r.i("productid"));
            List<Object> details = new ArrayList<>();
            for (Object o : new ObjectMapper().readValue(r.s("jsondata"), List.class)) {
                Map<?, ?> item = (Map<?, ?>) o;
                Map<String, Object> part = db.get("parts", Integer.parseInt(String.valueOf(item.get("PId"))));
                int count = Integer.parseInt(String.valueOf(item.get("PartCount")));
                if (count <= 0) continue;
                details.add(m("DetailId", id(part), "DetailImg", r.base + part.get("_img"), "DetailCount", count,
                        "DetailColor", part.get("PartColor"), "DetailNo", part.get("PartNo")));
            }
            if (details.isEmpty()) throw new LocalServer.Fail("请选择零件");
            Map<String, Object> o = db.add("partsOrders", "_uid", id(u), "UserName", r.s("name"), "Address", r.s("address"),
                    "Email", r.s("email"), "Phone", r.s("phone"), "ZipCode", r.s("zipcode"), "Note", r.s("note"), "State", 0,
                    "RefuseReason", "", "LogisticsName", "", "LogisticsCode", "", "ProductId", id(kit), "ProductName", kit.get("ProductName"),
                    "ProdcutNo", kit.get("ProductNO"), "ProductPieces", kit.get("ProductPieces"), "ProductImg", r.base + kit.get("_img"),
                    "DetailList", details, "_district", r.i("districtid"), "_buyAddress", r.s("buyaddress"));
            o.putAll(m("OrderId", id(o), "OrderCode", String.format("P%08d", id(o)), "CreateTime", Store.date(o.get("_time"))));
            db.notice(id(u), 0, 5, 25, 0, id(o), 0, "订单", "零件订单已提交");
            return ok(o.get("OrderCode"));
        });
        s.on("Product/GetPartsOrderList", r -> page(plain(db.rows("partsOrders", o -> o.get("_uid").equals(id(db.me(r))))), r));
        s.on("Product/GetPartsOrderDetailById", r -> Store.plain(owned(db, r, "partsOrders", r.i("orderid"))));
        s.on("Product/CancelPartOrder", r -> cancel(db, owned(db, r, "partsOrders", r.i("orderId")), "partsOrders"));

        s.on("product/getComponentCode", r -> {
            Map<String, Object> c = db.add("codes", "_uid", id(db.me(r)));
            c.put("Code", String.format("C%08d", id(c)));
            return ok(c.get("Code"));
        });
        s.on("product/AddComponentsOrder", r -> {
            Map<String, Object> u = db.me(r);
            if (db.rows("codes", c -> c.get("_uid").equals(id(u)) && c.get("Code").equals(r.s("code"))).isEmpty())
                throw new LocalServer.Fail("订单编号无效");
            if (r.files.isEmpty()) throw new LocalServer.Fail("请上传零件照片");
            Map<String, Object> o = db.add("componentOrders", "_uid", id(u), "Code", r.s("code"), "UserName", r.s("name"),
                    "Address", r.s("city") + r.s("district") + r.s("address"), "Email", r.s("email"), "Phone", r.s("phone"),
                    "ZipCode", r.s("zipcode"), "Note", r.s("note"), "State", 0, "RefuseReason", "", "LogisticsName", "",
                    "LogisticsCode", "", "ComponentImgURLs", new ArrayList<>(r.files));
            o.putAll(m("ComponentId", id(o), "CreateTime", Store.date(o.get("_time"))));
            db.notice(id(u), 0, 5, 23, 0, id(o), 0, "订单", "组件订单已提交");
            return ok(o.get("Code"));
        });
        s.on("product/GetComponentsOrderList", r -> page(plain(db.rows("componentOrders", o -> o.get("_uid").equals(r.i("uid")))), r));
        s.on("Product/GetComponentsOrderDetailById", r -> Store.plain(owned(db, r, "componentOrders", r.i("orderid"))));
        s.on("Product/CancelComponentsOrder", r -> cancel(db, owned(db, r, "componentOrders", r.i("componentId")), "componentOrders"));
    }

    static Map<String, Object> product(Map<String, Object> p, LocalServer.Req r) {
        return with(Store.plain(p), m("ProductId", id(p), "ProductImgURLs", new String[]{r.base + p.get("_img")}));
    }

    private static List<Object> plain(List<Map<String, Object>> rows) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> row : rows) l.add(Store.plain(row));
        return l;
    }

    private static Map<String, Object> owned(Store db, LocalServer.Req r, String table, int id) {
        Map<String, Object> o = db.get(table, id);
        if (!o.get("_uid").equals(id(db.me(r)))) throw new LocalServer.Fail("订单不存在");
        return o;
    }

    /** Only an order still under review can be withdrawn; it is then gone. */
    private static Object cancel(Store db, Map<String, Object> o, String table) {
        if (!o.get("State").equals(0)) throw new LocalServer.Fail("订单已审核，不能取消");
        db.t(table).remove(id(o));
        return ok("订单已取消");
    }
}
