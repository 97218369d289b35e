// Stand-in for the app's backend server: the endpoints and the work they do on the data.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import server.Model.Car;
import server.Model.Cargo;
import server.Model.Coin;
import server.Model.Comment;
import server.Model.Invitation;
import server.Model.Message;
import server.Model.Order;
import server.Model.Payment;
import server.Model.Rebate;
import server.Model.User;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Api {
    static final int PAGE = 30;
    static final String DOMAIN = "http://www.freight.example:8080";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String REGISTER = "注册奖励", PASS_AUDIT = "认证奖励", SHARE = "分享奖励",
            INVITE = "邀请奖励", INSURANCE = "保险支付";
    static final Set<String> PROFILE = Set.of("phoneNumberSecond", "email", "address", "detailAddress");
    static final Set<String> AUTH = Set.of("name", "idcard", "idcardImg");
    static final Set<String> COMPANY_AUTH = Set.of("name", "idcard", "idcardImg", "companyName",
            "registerNo", "organizationCode", "operationCertificate", "taxImg");
    static final Set<String> CARGO_IN = Set.of("startAddress", "endAddress", "startAddressCode",
            "endAddressCode", "takeGoodsAddress", "receiptGoodsAddress", "goodsName", "note", "consignee",
            "consigneePhoneNumber", "name", "phoneNumber", "type", "carType", "insurance", "insuranceType",
            "paymentMode", "number", "unit", "carLength", "price", "totalPrice", "insurancePrice", "startTon",
            "endTon", "volume");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Model.Data d;
    final Map<String, byte[]> files = new HashMap<>();
    /** resId -> userId, for files uploaded through safeUploadFile (ID and licence photos) */
    final Map<String, String> safeOwner = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Long> smsTime = new HashMap<>();
    final Set<Integer> deleted = new java.util.HashSet<>();
    final SecureRandom rnd = new SecureRandom();

    static class Session {
        String phone, code;
        int userType;
        boolean reset, verified;
    }

    static class Req {
        String method, path, session, key;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        /** the value, or null when missing, sent without '=' or empty */
        String p(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        int i(String k, int def) {
            return (int) f(k, def);
        }

        float f(String k, float def) {
            String v = p(k);
            if (v == null) return def;
            try {
                return Float.parseFloat(v);
            } catch (NumberFormatException e) {
                throw new Fail(1);
            }
        }
    }

    static class Res {
        int http = 200, status;
        JsonElement data;
        String maxTime, setCookie, type;
        byte[] raw;
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    Api(String json) {
        d = gson.fromJson(json, Model.Data.class);
        d.files.forEach((k, v) -> files.put(k, Base64.getDecoder().decode(v)));
        for (User u : d.users)
            for (String f : new String[]{u.idcardImg, u.operationCertificate, u.taxImg})
                if (f != null) safeOwner.put(f, u.userId);
    }

    Res route(Req r) {
        if (r.key != null && !r.key.equals("YOUR_API_KEY")) return st(403);
        try {
            switch (r.path) {
                case "/mobile/applyRegister.m": return applyCode(r, false);
                case "/mobile/resetPassWordApply.m": return applyCode(r, true);
                case "/mobile/verifyCode.m": return checkCode(r, false);
                case "/mobile/passWordValiCode.m": return checkCode(r, true);
                case "/mobile/submitApplyPassword.m": return register(r);
                case "/mobile/resetPassWord.m": return resetPassword(r);
                case "/mobile/login.m": return login(r);
                case "/mobile/app/diverBaseMsg.m": return ok(userJson(auth(r)));
                case "/mobile/app/passwordUpdate.m": return changePassword(r);
                case "/mobile/app/heart.m": return heart(r);
                case "/mobile/app/msg.m": return messages(r);
                case "/mobile/app/signMsg.m": return markRead(r);
                case "/mobile/app/editShipperMsg.m": return editUser(r, 0);
                case "/mobile/app/editShipperCompanyMsg.m": return editUser(r, 1);
                case "/mobile/app/editDriverMsg.m": return editUser(r, -1);
                case "/mobile/app/uploadFile.m": return upload(r, false);
                case "/mobile/app/safeUploadFile.m": return upload(r, true);
                case "/mobile/download.m": return download(r, false);
                case "/mobile/app/safeDownload.m": return download(r, true);
                case "/mobile/opinion.m": return suggest(r);
                case "/mobile/checkAPK.m": return checkVersion(r);
                case "/soft.m": return raw(Base64.getDecoder().decode(d.version.apk),
                        "application/vnd.android.package-archive");
                case "/mobile/platformAgreementMobile.jsp": return html(d.texts.get("agreement"));
                case "/mobile/app/publishGoods.m": return saveCargo(r, false);
                case "/mobile/app/shipperEditGoods.m": return saveCargo(r, true);
                case "/mobile/app/getMeGoods.m": return myCargos(r);
                case "/mobile/app/getMePublishGoodsById.m": return ok(cargoJson(ownCargo(auth(r), r.i("id", -1))));
                case "/mobile/app/goodsCancel.m": return cancelCargo(r, false);
                case "/mobile/app/deleteGoods.m": return cancelCargo(r, true);
                case "/mobile/getInsuranceRate.m": return ok(d.insuranceRates);
                case "/mobile/shipperFindCarsource.m": return cars(r);
                case "/mobile/shipperGetFindCarsource.m": return carDetail(r);
                case "/mobile/app/orderByDriverMsg.m": return orderDriver(r);
                case "/mobile/app/orderRequestAdd.m": return sendCargo(r);
                case "/mobile/app/waitShipmentList.m": return orders(r, 0);
                case "/mobile/app/shipperTransitOrder.m": return orders(r, 1);
                case "/mobile/app/shipperWaitComment.m": return orders(r, 2);
                case "/mobile/app/completedComment.m": return orders(r, 3);
                case "/mobile/app/goodsAndDriverMsg.m": return orderDetail(r);
                case "/mobile/app/shipperConfirmShipment.m": return confirmShipment(r);
                case "/mobile/app/orderLocation.m": return location(r);
                case "/mobile/app/getCommentPerson.m": return ok(userJson(user(ownOrder(auth(r), r.p("orderId")).driverId)));
                case "/mobile/app/orderComment.m": return comment(r);
                case "/mobile/commentFind.m": return comments(r);
                case "/mobile/quotationList.m": return quotations(r);
                case "/mobile/app/shareOrder.m": return shareOrder(r);
                case "/mobile/app/userRebate.m": return rebate(r);
                case "/mobile/app/userRebateList.m": return rebates(r);
                case "/mobile/app/obtainCustomCoin.m": return coinInfo(r);
                case "/mobile/app/coinDetail.m": return coinDetail(r);
                case "/mobile/app/invitation.m": return invitation(r);
                case "/mobile/app/unionpayInsurance.m": return payInsurance(r);
                case "/mobile/app/toABCPay.m": return abcPay();
                case "/mobile/payPage.m": return payPageOf(r.p("payNo"));
                case "/mobile/homeBanner.m": return ok(gson.toJsonTree(d.banners));
                default:
                    Res res = st(500);
                    res.http = 404;
                    return res;
            }
        } catch (Fail f) {
            return st(f.status);
        }
    }

    // ---- account ----

    Res applyCode(Req r, boolean reset) {
        String phone = r.p("phoneNumber");
        if (phone == null) return st(1);
        User u = byPhone(phone);
        if (!reset && u != null) return st(5);
        if (reset && u == null) return st(39);
        Long last = smsTime.get(phone);
        if (last != null && System.currentTimeMillis() - last < 60_000) return st(23);
        Session s = new Session();
        s.phone = phone;
        s.userType = r.i("type", 0);
        s.reset = reset;
        s.code = String.format("%04d", rnd.nextInt(10000));
        String sid = hex(16);
        sessions.put(sid, s);
        smsTime.put(phone, System.currentTimeMillis());
        lastSms.put(phone, s.code);
        // The verification code is only printed to standard output and kept in lastSms; no SMS is
        // sent to the phone.
        log("SMS " + phone + " " + s.code);
        Res res = ok();
        res.setCookie = "JSESSIONID=" + sid + "; Path=/";
        return res;
    }

    Res checkCode(Req r, boolean reset) {
        Session s = session(r, reset);
        if (s == null) return st(10);
        if (!s.code.equals(r.p("valiCode"))) return st(4);
        s.verified = true;
        return ok();
    }

    Res register(Req r) {
        Session s = session(r, false);
        if (s == null || !s.verified) return st(10);
        String name = r.p("userName"), pw = r.p("password");
        if (name == null || pw == null) return st(1);
        if (byPhone(s.phone) != null) return st(5);
        if (d.users.stream().anyMatch(u -> name.equals(u.name))) return st(11);
        User u = new User();
        u.userId = UUID.randomUUID().toString();
        u.password = pw;
        u.name = name;
        u.phoneNumber = s.phone;
        u.role = s.userType >= 3 ? "driver" : "owner";
        u.type = s.userType >= 3 ? s.userType - 3 : s.userType;
        d.users.add(u);
        sessions.remove(r.session);
        award(u.userId, "register", REGISTER);
        return ok();
    }

    Res resetPassword(Req r) {
        Session s = session(r, true);
        if (s == null || !s.verified) return st(10);
        User u = byPhone(s.phone);
        if (u == null) return st(39);
        if (r.p("password") == null) return st(1);
        u.password = r.p("password");
        sessions.remove(r.session);
        tokens.values().removeIf(u.userId::equals);
        return ok();
    }

    Res login(Req r) {
        String name = r.p("userName");
        User u = name == null ? null : d.users.stream()
                .filter(x -> name.equals(x.phoneNumber) || name.equals(x.name)).findFirst().orElse(null);
        if (u == null || !u.password.equals(r.p("password"))) return st(6);
        // version 0 is the cargo owners' app
        if ((r.i("version", 0) == 0) != "owner".equals(u.role)) return st(2);
        tokens.values().removeIf(u.userId::equals);
        String token = hex(16);
        tokens.put(token, u.userId);
        return ok(obj("token", token, "userId", u.userId));
    }

    Res changePassword(Req r) {
        User u = auth(r);
        if (!u.password.equals(r.p("oldPassword"))) return st(14);
        if (r.p("newPassword") == null) return st(1);
        u.password = r.p("newPassword");
        return ok();
    }

    Res editUser(Req r, int kind) {
        User u = auth(r);
        String email = r.p("email");
        if (email != null && d.users.stream().anyMatch(o -> o != u && email.equalsIgnoreCase(o.email)))
            return st(12);
        if (kind >= 0 && r.has("idcard")) {
            // authentication: the account waits for a review that the stand-in does not make
            if (r.p("name") == null || r.p("idcard") == null || kind == 1 && r.p("companyName") == null)
                return st(1);
            fill(u, r, kind == 0 ? AUTH : COMPANY_AUTH);
            u.type = kind;
            // No endpoint here moves auditState off 3 again, so from this step on saveCargo and
            // sendCargo answer 28 for this account.
            u.auditState = 3;
        }
        fill(u, r, PROFILE);
        if (r.has("head")) u.head = r.p("head");
        return ok();
    }

    Res heart(Req r) {
        User u = auth(r);
        return st(d.messages.stream().anyMatch(m -> u.userId.equals(m.userId) && !m.delivered) ? 34 : 36);
    }

    Res markRead(Req r) {
        User u = auth(r);
        int id = r.i("id", -1);
        Message m = d.messages.stream().filter(x -> x.id == id && u.userId.equals(x.userId))
                .findFirst().orElse(null);
        if (m == null) return st(1);
        m.status = 1;
        return ok();
    }

    Res messages(Req r) {
        User u = auth(r);
        JsonArray a = new JsonArray();
        for (Message m : d.messages)
            if (u.userId.equals(m.userId) && !m.delivered) {
                m.delivered = true;
                a.add(gson.toJsonTree(m));
            }
        return ok(a);
    }

    // ---- files ----

    Res upload(Req r, boolean safe) {
        User u = auth(r);
        byte[] b = r.files.get("file");
        if (b == null || b.length == 0) return st(9);
        String id = hex(16);
        files.put(id, b);
        if (safe) safeOwner.put(id, u.userId);
        return ok(obj("resId", id));
    }

    Res download(Req r, boolean safe) {
        String id = r.p("resId");
        byte[] b = id == null ? null : files.get(id);
        String owner = safeOwner.get(id);
        if (safe) {
            User u = auth(r);
            if (owner != null && !owner.equals(u.userId)) return st(56);
        } else if (owner != null) return st(56);
        if (b == null) {
            Res res = st(57);
            res.http = 404;
            return res;
        }
        boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        return raw(b, jpeg ? "image/jpeg" : "image/png");
    }

    Res suggest(Req r) {
        if (r.p("content") == null) return st(1);
        d.suggestions.add(obj("content", r.p("content"), "phoneNumber", r.p("phoneNumber"), "createTime", now()));
        return ok();
    }

    Res checkVersion(Req r) {
        String v = r.p("version");
        if (v != null && compareVersion(d.version.version, v) > 0)
            return res(32, obj("version", d.version.version, "upgradeStatus", d.version.upgradeStatus));
        return ok();
    }

    // ---- cargo ----

    Res saveCargo(Req r, boolean edit) {
        User u = auth(r);
        if (u.auditState != 1) return st(u.auditState == 2 ? 29 : 28);
        if (edit) {
            Cargo c = ownCargo(u, r.i("id", -1));
            if (c.isOrder == 1) return st(46);
            fill(c, r, CARGO_IN);
            return ok();
        }
        int n = Math.max(1, r.i("publishNumber", 1));
        for (int i = 0; i < n; i++) {
            Cargo c = new Cargo();
            c.id = d.cargos.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.userId = u.userId;
            c.createTime = now();
            c.validTime = LocalDateTime.now().plusDays(7).format(TIME);
            fill(c, r, CARGO_IN);
            d.cargos.add(c);
        }
        return ok();
    }

    Res myCargos(Req r) {
        User u = auth(r);
        return page(d.cargos.stream().filter(c -> u.userId.equals(c.userId) && !deleted.contains(c.id)),
                c -> c.createTime, r, this::cargoJson, false);
    }

    Res cancelCargo(Req r, boolean delete) {
        Cargo c = ownCargo(auth(r), r.i("goodsId", -1));
        if (d.orders.stream().anyMatch(o -> o.goodsId == c.id && o.state < 2)) return st(18);
        if (delete) deleted.add(c.id);
        else c.isOrder = 2;
        return ok();
    }

    // ---- cars and orders ----

    Res cars(Req r) {
        String from = r.p("startAddress"), to = r.p("endAddress");
        return page(d.cars.stream().filter(c -> matches(from, c.currentLocation) && matches(to, c.hopeAddress)),
                c -> c.createTime, r, this::carJson, true);
    }

    Res carDetail(Req r) {
        Car c = car(r.p("id"));
        if (c == null) return st(15);
        JsonObject j = carJson(c);
        j.addProperty("commentCount", commentCount(c.userId));
        return ok(j);
    }

    Res orderDriver(Req r) {
        Order o = ownOrder(auth(r), r.p("orderId"));
        Car c = car(o.carId);
        JsonObject j = userJson(user(o.driverId));
        j.addProperty("commentCount", commentCount(o.driverId));
        j.add("car", obj("carType", c.carType, "carLength", String.valueOf(c.carLength),
                "carLoad", String.valueOf(c.carLoad), "plateNumber", c.plateNumber));
        return ok(j);
    }

    Res sendCargo(Req r) {
        User u = auth(r);
        if (u.auditState != 1) return st(u.auditState == 2 ? 29 : 28);
        Car car = car(r.p("carId"));
        String ids = r.p("goodsId");
        if (car == null || ids == null) return st(1);
        List<Cargo> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            int gid;
            try {
                gid = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                return st(15);
            }
            Cargo c = ownCargo(u, gid);
            if (c.isOrder == 1) return st(16);
            if (c.state != 0 || c.isOrder != 0) return st(15);
            if (c.validTime != null && c.validTime.compareTo(now()) < 0) return st(17);
            if (d.invitations.stream().anyMatch(x -> x.goodsId == c.id && x.carId.equals(car.id))) return st(42);
            list.add(c);
        }
        for (Cargo c : list) {
            Invitation x = new Invitation();
            x.goodsId = c.id;
            x.carId = car.id;
            x.userId = u.userId;
            x.createTime = now();
            d.invitations.add(x);
        }
        return ok();
    }

    Res orders(Req r, int state) {
        User u = auth(r);
        Stream<Order> s = d.orders.stream().filter(o -> u.userId.equals(o.userId) && o.state == state);
        if (state == 3) return page(s, o -> o.updateTime, r, this::dealJson, false);
        JsonArray a = new JsonArray();
        s.sorted(Comparator.comparing((Order o) -> o.createTime).reversed()).forEach(o -> a.add(dealJson(o)));
        return ok(a);
    }

    Res orderDetail(Req r) {
        Order o = ownOrder(auth(r), r.p("orderId"));
        JsonObject j = new JsonObject();
        j.add("goodsUser", userJson(user(o.driverId)));
        JsonObject goods = cargoJson(cargo(o.goodsId));
        goods.addProperty("orderId", o.orderId);
        j.add("goods", goods);
        j.addProperty("commentCount", commentCount(o.driverId));
        return ok(j);
    }

    Res confirmShipment(Req r) {
        Order o = ownOrder(auth(r), r.p("orderId"));
        if (o.state != 0) return st(19);
        o.state = 1;
        o.updateTime = now();
        return ok();
    }

    Res location(Req r) {
        Order o = ownOrder(auth(r), r.p("orderId"));
        Car c = car(o.carId);
        if (o.state != 1 || c == null) return st(45);
        return ok(obj("latitude", c.latitude, "longitude", c.longitude, "plateNumber", c.plateNumber));
    }

    Res comment(Req r) {
        User u = auth(r);
        Order o = ownOrder(u, r.p("orderId"));
        if (d.comments.stream().anyMatch(c -> c.orderId.equals(o.orderId) && u.userId.equals(c.userId)))
            return st(20);
        String be = r.p("becomment");
        if (o.state != 2 || be != null && !be.equals(o.driverId)) return st(19);
        Comment c = new Comment();
        c.orderId = o.orderId;
        c.userId = u.userId;
        c.becomment = o.driverId;
        c.content = r.p("content");
        c.type = Math.max(0, Math.min(2, r.i("type", 2)));
        c.createTime = now();
        d.comments.add(c);
        o.state = 3;
        o.updateTime = c.createTime;
        return ok();
    }

    Res comments(Req r) {
        String be = r.p("becomment");
        JsonArray a = new JsonArray();
        d.comments.stream().filter(c -> c.becomment.equals(be))
                .sorted(Comparator.comparing((Comment c) -> c.createTime).reversed()).forEach(c -> {
                    User w = user(c.userId);
                    a.add(obj("name", w == null ? null : w.name, "head", w == null ? null : w.head,
                            "content", c.content, "type", c.type, "createTime", c.createTime));
                });
        return ok(a);
    }

    Res quotations(Req r) {
        String from = r.p("startAddress"), to = r.p("endAddress");
        return page(d.quotations.stream().filter(q -> matches(from, str(q, "startAddress"))
                && matches(to, str(q, "endAddress"))), q -> str(q, "createTime"), r, q -> q, true);
    }

    Res shareOrder(Req r) {
        Order o = ownOrder(auth(r), r.p("orderNo"));
        Cargo c = cargo(o.goodsId);
        Car car = car(o.carId);
        return ok(new JsonPrimitive(String.format(d.texts.get("shareOrder"), c.startAddress,
                c.endAddress == null ? "不限" : c.endAddress, c.goodsName, car == null ? "" : car.plateNumber,
                o.orderId)));
    }

    // ---- rebates, coins, payment ----

    Res rebate(Req r) {
        User u = auth(r);
        float in = 0, out = 0;
        for (Rebate x : d.rebates)
            if (u.userId.equals(x.userId)) {
                if (x.settlement == 1) in += x.cost;
                else out += Math.abs(x.cost);
            }
        return ok(obj("unRebate", in - out, "rebated", out));
    }

    Res rebates(Req r) {
        User u = auth(r);
        int settlement = r.i("settlement", 1);
        return page(d.rebates.stream().filter(x -> u.userId.equals(x.userId) && x.settlement == settlement),
                x -> x.createTime, r, x -> obj("createTime", x.createTime, "orderNo", x.orderNo, "cost", x.cost),
                false);
    }

    Res coinInfo(Req r) {
        User u = auth(r);
        int count = balance(u.userId);
        return ok(obj("count", count, "usefulCount", count - reserved(u.userId, null),
                "isRegistered", hasCoin(u.userId, REGISTER), "registerAward", award("register"),
                "isPassAuditAward", hasCoin(u.userId, PASS_AUDIT), "passAuditAward", award("passAudit"),
                "isShareAward", hasCoin(u.userId, SHARE), "shareAward", award("share"),
                "inviteFriendAward", award("inviteFriend")));
    }

    Res coinDetail(Req r) {
        User u = auth(r);
        int type = r.i("integralType", -1);
        return page(d.coins.stream().filter(c -> u.userId.equals(c.userId) && (type < 0 || c.integralType == type)),
                c -> c.createTime, r, c -> obj("befrom", c.befrom, "createTime", c.createTime,
                        "orderNo", c.orderNo, "integralType", c.integralType, "integral", c.integral), true);
    }

    Res invitation(Req r) {
        User u = auth(r);
        String t = d.texts.get(r.i("befrom", 0) == 1 ? "inviteSms" : "invite");
        return ok(new JsonPrimitive(String.format(t, u.name, u.phoneNumber)));
    }

    Res payInsurance(Req r) {
        User u = auth(r);
        Order o = ownOrder(u, r.p("orderId"));
        if (o.state != 0) return st(19);
        if (d.payments.stream().anyMatch(p -> !p.paid && u.userId.equals(p.userId) && !o.orderId.equals(p.orderId)))
            return st(49);
        float fee = r.f("insurancePrice", -1), online = r.f("onlineRmb", 0);
        if (fee < 0 || online < 0 || online > fee + 0.005f) return st(1);
        int coins = Math.round((fee - online) * 100);
        if (coins > balance(u.userId) - reserved(u.userId, o.orderId)) return st(1);
        d.payments.removeIf(p -> !p.paid && o.orderId.equals(p.orderId));
        Cargo c = cargo(o.goodsId);
        c.insurance = 1;
        c.insuranceType = r.i("insuranceType", c.insuranceType);
        c.insurancePrice = fee;
        c.totalPrice = r.f("InsuranceTotalPrice", c.totalPrice);
        Payment p = new Payment();
        p.payNo = "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (d.payments.size() + 1);
        p.orderId = o.orderId;
        p.userId = u.userId;
        p.coins = coins;
        p.online = String.format("%.2f", online);
        p.insuranceType = c.insuranceType;
        p.insurancePrice = fee;
        p.totalPrice = c.totalPrice;
        p.createTime = now();
        if (online <= 0) {
            // wholly paid with coins: no billing involved
            settle(p);
            return ok();
        }
        // No step here ever confirms an online payment: settle runs only for payments made wholly
        // in coins, so this one stays unpaid, its cargo keeps insuranceState 1 and its coins stay
        // counted by reserved.
        c.insuranceState = 1;
        d.payments.add(p);
        return ok(new JsonPrimitive(payPage(p)));
    }

    Res abcPay() {
        Payment p = new Payment();
        p.payNo = "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (d.payments.size() + 1);
        p.createTime = now();
        d.payments.add(p);
        // The payment made here has no order, user or amount, and the URL leads to payPageOf on
        // this same server, which only shows the payment; no bank step happens.
        return ok(obj("PaymentURL", DOMAIN + "/mobile/payPage.m?payNo=" + p.payNo));
    }

    Res payPageOf(String payNo) {
        for (Payment p : d.payments) if (p.payNo.equals(payNo)) return html(payPage(p));
        Res res = st(1);
        res.http = 404;
        return res;
    }

    /**
     * The page only reports the payment and its state; it offers no way to pay.
     */
    String payPage(Payment p) {
        return "<html><head><meta charset=\"UTF-8\"><title>保险费支付</title></head><body><h3>保险费支付</h3>"
                + "<p>支付单号：" + p.payNo + "</p>"
                + (p.orderId == null ? "" : "<p>订单号：" + p.orderId + "</p>")
                + (p.online == null ? "" : "<p>在线支付金额：¥" + p.online + "</p>")
                + (p.coins > 0 ? "<p>云币抵扣：¥" + String.format("%.2f", p.coins / 100f) + "</p>" : "")
                + "<p>支付状态：" + (p.paid ? "已支付" : "未支付") + "</p></body></html>";
    }

    /** Takes the coins, locks the order's insurance. */
    void settle(Payment p) {
        p.paid = true;
        if (p.coins > 0) addCoin(p.userId, INSURANCE, p.orderId, 1, p.coins);
        Order o = order(p.orderId);
        if (o != null) cargo(o.goodsId).insuranceState = 2;
    }

    // ---- JSON shapes the app reads ----

    JsonObject userJson(User u) {
        JsonObject j = gson.toJsonTree(u).getAsJsonObject();
        j.remove("password");
        j.remove("role");
        j.addProperty("orderCount", d.orders.stream().filter(o -> u.userId.equals(o.userId)
                || u.userId.equals(o.driverId)).count());
        return j;
    }

    JsonObject carJson(Car c) {
        User dr = user(c.userId);
        JsonObject j = gson.toJsonTree(c).getAsJsonObject();
        j.remove("latitude");
        j.remove("longitude");
        if (dr != null) {
            j.addProperty("name", dr.name);
            j.addProperty("head", dr.head);
            j.addProperty("credit", dr.credit);
            j.addProperty("type", dr.type);
            JsonArray phones = new JsonArray();
            phones.add(dr.phoneNumber);
            j.add("carSourceContact", phones);
        }
        return j;
    }

    JsonObject cargoJson(Cargo c) {
        JsonObject j = gson.toJsonTree(c).getAsJsonObject();
        j.add("cargoUnit", obj("startTon", c.startTon, "endTon", c.endTon, "volume", c.volume));
        d.orders.stream().filter(o -> o.goodsId == c.id).reduce((a, b) -> b)
                .ifPresent(o -> j.addProperty("orderId", o.orderId));
        return j;
    }

    JsonObject dealJson(Order o) {
        Cargo c = cargo(o.goodsId);
        Car car = car(o.carId);
        JsonObject j = obj("orderId", o.orderId, "goodsId", String.valueOf(o.goodsId), "goodsName", c.goodsName,
                "startAddress", c.startAddress, "endAddress", c.endAddress,
                "startDetailAddress", c.takeGoodsAddress, "endDetailAddress", c.receiptGoodsAddress,
                "createTime", o.createTime, "type", c.type, "insurance", c.insurance,
                "insuranceType", c.insuranceType, "insuranceState", c.insuranceState,
                "startTon", c.startTon, "endTon", c.endTon, "price", c.price, "totalPrice", c.totalPrice,
                "insurancePrice", c.insurancePrice);
        if (car != null) {
            j.addProperty("plateNumber", car.plateNumber);
            j.addProperty("carType", car.carType);
            j.addProperty("carLength", car.carLength);
            j.addProperty("carLoad", car.carLoad);
        }
        return j;
    }

    // ---- helpers ----

    /** Paging as the lists send it: refresh "1" (or none) = from offset count; refresh "0" with
     * maxTime = entries newer than the cursor; refresh "0" alone = first page. */
    <T> Res page(Stream<T> items, Function<T, String> time, Req r, Function<T, JsonElement> out, boolean cursor) {
        List<T> all = items.sorted(Comparator.comparing(time, Comparator.nullsLast(Comparator.reverseOrder())))
                .collect(Collectors.toList());
        String max = r.p("maxTime"), refresh = r.p("refresh");
        List<T> pg;
        if ("0".equals(refresh) && max != null) {
            pg = all.stream().filter(x -> time.apply(x) != null && time.apply(x).compareTo(max) > 0)
                    .limit(PAGE).collect(Collectors.toList());
        } else {
            int from = "0".equals(refresh) ? 0 : Math.min(all.size(), Math.max(0, r.i("count", 0)));
            pg = all.subList(from, Math.min(all.size(), from + PAGE));
        }
        JsonArray a = new JsonArray();
        String m = max;
        for (T x : pg) {
            a.add(out.apply(x));
            String t = time.apply(x);
            if (t != null && (m == null || t.compareTo(m) > 0)) m = t;
        }
        Res res = ok(a);
        if (cursor) res.maxTime = m;
        return res;
    }

    /** The car list sends "城市-区县" or a province; publishing sends "省市区" run together. */
    static boolean matches(String filter, String address) {
        if (filter == null) return true;
        if (address == null) return false;
        for (String part : filter.split("-"))
            if (!part.isEmpty() && !address.contains(part)) return false;
        return true;
    }

    User auth(Req r) {
        String uid = r.p("token") == null ? null : tokens.get(r.p("token"));
        if (uid == null) throw new Fail(7);
        if (!uid.equals(r.p("userId"))) throw new Fail(8);
        return user(uid);
    }

    Session session(Req r, boolean reset) {
        Session s = r.session == null ? null : sessions.get(r.session);
        return s != null && s.reset == reset ? s : null;
    }

    User user(String id) {
        for (User u : d.users) if (u.userId.equals(id)) return u;
        return null;
    }

    User byPhone(String phone) {
        for (User u : d.users) if (phone.equals(u.phoneNumber)) return u;
        return null;
    }

    Car car(String id) {
        for (Car c : d.cars) if (c.id.equals(id)) return c;
        return null;
    }

    Cargo cargo(int id) {
        for (Cargo c : d.cargos) if (c.id == id) return c;
        return null;
    }

    Cargo ownCargo(User u, int id) {
        Cargo c = cargo(id);
        if (c == null || !u.userId.equals(c.userId) || deleted.contains(id)) throw new Fail(15);
        return c;
    }

    Order order(String id) {
        for (Order o : d.orders) if (o.orderId.equals(id)) return o;
        return null;
    }

    Order ownOrder(User u, String id) {
        Order o = order(id);
        if (o == null || !u.userId.equals(o.userId)) throw new Fail(19);
        return o;
    }

    long commentCount(String userId) {
        return d.comments.stream().filter(c -> c.becomment.equals(userId)).count();
    }

    int balance(String userId) {
        return d.coins.stream().filter(c -> userId.equals(c.userId))
                .mapToInt(c -> c.integralType == 0 ? c.integral : -c.integral).sum();
    }

    /** coins promised to payments that the billing service has not confirmed */
    int reserved(String userId, String exceptOrder) {
        return d.payments.stream().filter(p -> !p.paid && userId.equals(p.userId)
                && (exceptOrder == null || !exceptOrder.equals(p.orderId))).mapToInt(p -> p.coins).sum();
    }

    boolean hasCoin(String userId, String befrom) {
        return d.coins.stream().anyMatch(c -> userId.equals(c.userId) && befrom.equals(c.befrom));
    }

    int award(String key) {
        return d.awards.getOrDefault(key, 0);
    }

    void award(String userId, String key, String befrom) {
        if (award(key) > 0) addCoin(userId, befrom, null, 0, award(key));
    }

    void addCoin(String userId, String befrom, String orderNo, int type, int cents) {
        Coin c = new Coin();
        c.userId = userId;
        c.befrom = befrom;
        c.orderNo = orderNo;
        c.integralType = type;
        c.integral = cents;
        c.createTime = now();
        d.coins.add(c);
    }

    int addMessage(String userId, int type, String title, String content, String msgId, String busId) {
        Message m = new Message();
        m.id = d.messages.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        m.userId = userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.msgId = msgId;
        m.busId = busId;
        m.sendUser = "系统";
        m.createTime = now();
        d.messages.add(m);
        return m.id;
    }

    /** Sets the listed fields that the request carries (numbers parsed for number fields). */
    static void fill(Object o, Req r, Set<String> names) {
        for (String n : names) {
            if (!r.has(n)) continue;
            try {
                Field f = o.getClass().getField(n);
                String v = r.p(n);
                if (f.getType() == String.class) f.set(o, v);
                else if (v != null && f.getType() == int.class) f.setInt(o, (int) Float.parseFloat(v));
                else if (v != null) f.setFloat(o, Float.parseFloat(v));
            } catch (NumberFormatException e) {
                throw new Fail(1);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    void log(String line) {
        System.out.println(line);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static Res ok() {
        return st(0);
    }

    static Res ok(JsonElement data) {
        return res(0, data);
    }

    static Res st(int status) {
        return res(status, null);
    }

    static Res res(int status, JsonElement data) {
        Res r = new Res();
        r.status = status;
        r.data = data;
        return r;
    }

    static Res raw(byte[] b, String type) {
        Res r = new Res();
        r.raw = b;
        r.type = type;
        return r;
    }

    static Res html(String s) {
        return raw(s.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }
}
