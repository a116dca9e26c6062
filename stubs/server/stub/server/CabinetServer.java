/*
 * A stand-in for the cabinet server, the back end that commands the cabinets from afar. It is not
 * that server: it is written from the app's callers (ApiCenter, DownloadApiCenter, the request and
 * response entities, the presenters and screens that read the answers, WebSocketService) so that
 * the app can run here. It serves, on 127.0.0.1 with okhttp's MockWebServer:
 *   /api/...            every ApiCenter call, in the envelope {"Status","Data","Msg"} (no Data and a
 *                       Msg on refusal), computed from the request and a small state seeded from
 *                       stubs/server/seed.json;
 *   /update/CheckUpdate the update check, its answer wrapped in "d"; /update/files/... the APK;
 *   /ws?code=...        the WebSocket that commands the machine: answers the heartbeat "0",
 *                       sends what a test asks, records the machine's other messages.
 * It is also the billing stand-in for QR payments: an order stays unpaid until a test calls
 * markPaid. Signing headers (TimeStamp, GUID, Sign) are recorded, not checked.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class CabinetServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final long HOUR = 3600_000L;
    private static final JsonPrimitive TRUE = new JsonPrimitive(true);
    private static final String[] GOOD_KEYS = {"GoodID", "Name", "Qty", "Price", "OriginalPrice", "SN", "CellType"};
    /** Calls that act for the user named by UserNo. */
    private static final List<String> USER_CALLS = Arrays.asList(
            "UserInfoService/GetUserBaseInfo", "UserInfoService/ChangeUserBaseInfo",
            "UserInfoService/GetUserCenterInfo", "UserInfoService/ChangePhoneNo", "UserInfoService/ChangePhonePWD",
            "UserInfoService/UserBingCard", "MachineInfoService/GetCanChangeRoadType",
            "ISMPProvideService/DoChangeRoadType", "ShopProvideService/GetRechargeGoods",
            "ShopProvideService/SubmitShopGoods", "ISMPProvideService/DoStoreByUser",
            "ISMPProvideService/DoPrePickByUser", "ISMPProvideService/DoPickByUser");
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        LOG.setLevel(Level.WARNING); // no line per request
    }

    /** One request as received: path with query, body text and headers. */
    public static final class Req {
        public final String path;
        public final String body;
        public final Headers headers;

        Req(String path, String body, Headers headers) {
            this.path = path;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Req> requests = new CopyOnWriteArrayList<>();
    private final List<String> wsReplies = new CopyOnWriteArrayList<>();
    private volatile WebSocket ws;
    private volatile String wsCode;

    private final String seedPath;
    private JsonObject machine;
    private JsonArray cellTypes, goods, rechargeGoods;
    private String remind;
    private final List<JsonObject> cells = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<String> managerCards = new ArrayList<>();
    private final List<JsonObject> unlimitedCards = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> guids = new HashMap<>(); // pick / pre-open / treat GUID -> CellID
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private int lastOrder = 0;
    private int nextUser = 1;

    private String updateVer;
    private String updateContent;
    private byte[] updateApk;
    /** Calls whose path holds one of these names answer 503, as when that service is down. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    /** The socket leaves the machine's heartbeats unanswered, as when the server stops replying. */
    public volatile boolean silent;

    public CabinetServer() throws IOException {
        this(DEFAULT_SEED);
    }

    public CabinetServer(String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return handle(r);
            }
        });
    }

    /** Back to the seeded state: requests, replies, codes and orders forgotten. */
    public synchronized void reset() throws IOException {
        for (Collection<?> c : Arrays.asList(requests, wsReplies, cells, users, managerCards, unlimitedCards, down)) c.clear();
        silent = false;
        smsCodes.clear();
        guids.clear();
        orders.clear();
        lastOrder = 0;
        updateVer = null;
        updateApk = null;
        updateContent = null;
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        machine = seed.getAsJsonObject("machine");
        cellTypes = seed.getAsJsonArray("cellTypes");
        goods = seed.getAsJsonArray("goods");
        rechargeGoods = seed.getAsJsonArray("rechargeGoods");
        remind = str(seed, "remind");
        for (JsonElement e : seed.getAsJsonArray("cells")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (c.has("Holder")) c.addProperty("StoreTime", now - (c.has("StoreHoursAgo") ? c.get("StoreHoursAgo").getAsLong() : 0) * HOUR);
            cells.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            if (u.has("ExpireHours")) u.addProperty("Expire", now + u.get("ExpireHours").getAsLong() * HOUR);
            users.add(u);
        }
        for (JsonElement e : seed.getAsJsonArray("managerCards")) managerCards.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("unlimitedCards")) unlimitedCards.add(e.getAsJsonObject());
        nextUser = users.size() + 1;
    }

    // ---- public calls for tests and the start ----

    public CabinetServer start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** Base URL for Constant.APIHOST (system property cabinet.apihost). */
    public String apiBase() {
        return base() + "/api/";
    }

    /** Base URL for Constant.UPDATEHOST (system property cabinet.updatehost). */
    public String updateBase() {
        return base() + "/update/";
    }

    /** Prefix for Constant.TCPHost (system property cabinet.tcphost); the app adds its code. */
    public String tcpBase() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws?code=";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public JsonObject machine() {
        return machine.deepCopy();
    }

    /** The last SMS code issued to this phone and not yet used, or null. */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** The PrepayID of the last order opened by SubmitShopGoods, 0 if none. */
    public synchronized int lastOrder() {
        return lastOrder;
    }

    /** Marks an unpaid order paid and applies it to its user; false if not found or not unpaid. */
    public synchronized boolean markPaid(int prepayId) {
        JsonObject o = orders.get(prepayId);
        if (o == null || !"unpaid".equals(str(o, "State"))) return false;
        o.addProperty("State", "paid");
        JsonObject u = user("UserNo", str(o, "UserNo"));
        boolean renew = "2".equals(str(o, "DoShopType"));
        JsonObject g = byId(renew ? rechargeGoods : goods, num(o, "GoodID"));
        if (u == null || g == null) return true;
        long hours = g.get("Hours").getAsLong() * Math.max(1, num(o, "Qty"));
        long now = System.currentTimeMillis();
        if (renew) {
            u.addProperty("Expire", Math.max(now, expire(u)) + hours * HOUR);
        } else {
            u.addProperty("CellType", str(g, "CellType"));
            u.addProperty("GoodType", str(g, "GoodType"));
            u.addProperty("Expire", now + hours * HOUR);
        }
        return true;
    }

    /** Makes CheckUpdate offer this version with these APK bytes, served at its FileOSS. */
    public synchronized void setUpdate(String version, byte[] apk, String content) {
        updateVer = version;
        updateApk = apk;
        updateContent = content;
    }

    /** Sends a command such as "1:1,5" to the connected machine; false when none is connected. */
    public boolean wsSend(String text) {
        WebSocket w = ws;
        return w != null && w.send(text);
    }

    /** The machine code the connected machine gave, or null when none is connected. */
    public String wsCode() {
        return ws == null ? null : wsCode;
    }

    /** The machine's messages other than the heartbeat, e.g. "1,5+" or "1,5-". */
    public List<String> wsReplies() {
        return new ArrayList<>(wsReplies);
    }

    public List<Req> requests() {
        return new ArrayList<>(requests);
    }

    public Req lastRequest() {
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    /** The last request whose path (without query) ends with this name, e.g. "DoStoreByUser". */
    public Req lastRequest(String name) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Req r = requests.get(i);
            if (r.path.split("\\?")[0].endsWith(name)) return r;
        }
        return null;
    }

    /** State of a cell for checks: CellID, RoadCode, RealCode, CellType, Holder (absent if free). */
    public synchronized JsonObject cell(int cellId) {
        JsonObject c = cellById(cellId);
        return c == null ? null : c.deepCopy();
    }

    /** State of a user for checks, looked up by phone. */
    public synchronized JsonObject userByPhone(String phone) {
        JsonObject u = user("PhoneNo", phone);
        return u == null ? null : u.deepCopy();
    }

    public void shutdown() throws IOException {
        WebSocket w = ws;
        if (w != null) w.close(1000, null);
        server.shutdown();
    }

    // ---- dispatch ----

    private MockResponse handle(RecordedRequest r) {
        String path = r.getPath();
        String body = r.getBody().readUtf8();
        requests.add(new Req(path, body, r.getHeaders()));
        if (down.stream().anyMatch(path::contains)) return new MockResponse().setResponseCode(503);
        if (path.startsWith("/ws")) {
            wsCode = r.getRequestUrl().queryParameter("code");
            return new MockResponse().withWebSocketUpgrade(wsListener);
        }
        if (path.startsWith("/update/CheckUpdate")) {
            return json(checkUpdate(r.getRequestUrl().queryParameter("Ver")));
        }
        if (path.startsWith("/update/files/")) {
            synchronized (this) {
                if (updateApk != null && path.equals("/update/files/" + apkName())) {
                    return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                            .setBody(new Buffer().write(updateApk));
                }
            }
            return new MockResponse().setResponseCode(404);
        }
        if (path.startsWith("/api/")) {
            String name = path.split("\\?")[0].substring("/api/".length()); // as ApiCenter names it
            JsonObject q;
            try {
                JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
                q = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return json(no("请求格式错误"));
            }
            JsonObject answer;
            synchronized (this) {
                answer = api(name, q);
            }
            if (answer != null) return json(answer);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(o));
    }

    private JsonObject api(String name, JsonObject q) {
        JsonObject u = user("UserNo", str(q, "UserNo"));
        switch (name) {
            // machine
            case "MachineInfoService/AuthMachine": return authMachine(str(q, "MachineAuthCode"));
            case "MachineInfoService/GetIdleRoadTypeAndTcpState": return idleRoadTypes(q);
            case "ManagerService/GetMachineRoad": return machineRoads(q);
            // users
            case "SMS/GetPhoneSMS": return phoneSms(str(q, "PhoneNo"), str(q, "DoType"));
            case "UserInfoService/CreateUser": return createUser(q);
            case "UserInfoService/UserPWDLogin": {
                JsonObject p = user("PhoneNo", str(q, "PhoneNo"));
                if (p == null || !str(p, "Password").equals(str(q, "Password"))) return no("手机号或密码错误");
                return login(str(p, "UserNo"), false, "Phone");
            }
            case "UserInfoService/UserPhoneSMSLogin": {
                JsonObject p = user("PhoneNo", str(q, "PhoneNo"));
                if (p == null) return no("该手机号未注册");
                if (!useSms(str(q, "PhoneNo"), str(q, "SMS"))) return no("验证码错误");
                return login(str(p, "UserNo"), false, "SMS");
            }
            case "UserInfoService/UserCardLogin": return cardLogin(str(q, "CardNo"), null);
            case "UserInfoService/UserCardPWDLogin": return cardLogin(str(q, "CardNo"), str(q, "PWD"));
            // billing
            case "ShopProvideService/GetNewPurchaseGoods": return newPurchaseGoods();
            case "ShopProvideService/GetOnlinePayStateModelByDB":
            case "ShopCacheService/GetOnlinePayStateModelByCache": return payState(num(q, "PrepayID"));
            case "ShopProvideService/CancelPrepayOrder": return cancelOrder(num(q, "PrepayID"));
            // unlimited card
            case "ISMPProvideService/DoStoreByUnlimited": return storeByUnlimited(str(q, "CardNo"));
            case "ISMPProvideService/DoPrePickUnlimited": return prePickUnlimited(str(q, "CardNo"));
            case "ISMPProvideService/DoPickByUnlimited": return pickUnlimited(q);
            // manager
            case "ManagerService/ManagerCardLogin": return managerCards.contains(str(q, "CardNo")) ? ok(TRUE) : no("非管理员卡");
            case "ManagerService/PreEmergencyOpen": return preEmergencyOpen(str(q, "PhoneNo"));
            case "ManagerService/DoEmergencyOpen": return doEmergencyOpen(q);
            case "ManagerService/GetInvadJustList": return invadJustList();
            case "ManagerService/PreOpenInvadJust": return preOpenInvadJust(num(q, "CellID"));
            case "ManagerService/GetInvadJustOpenRoadRealCode": return invadJustRealCode(q);
            case "ManagerService/DoRoadInvadJust": return doRoadInvadJust(q);
            default: break;
        }
        if (u == null) return USER_CALLS.contains(name) ? no("用户不存在") : null;
        switch (name) {
            case "UserInfoService/GetUserBaseInfo": return ok(pick(u, "UserNo", "EmpCode", "EmpName"));
            case "UserInfoService/ChangeUserBaseInfo": return changeBaseInfo(u, q);
            case "UserInfoService/GetUserCenterInfo": return userCenterInfo(u);
            case "UserInfoService/ChangePhoneNo": return changePhone(u, q);
            case "UserInfoService/ChangePhonePWD": return changePwd(u, q);
            case "UserInfoService/UserBingCard": return bindCard(u, str(q, "CardNo"));
            case "MachineInfoService/GetCanChangeRoadType": return canChangeRoadType(u);
            case "ISMPProvideService/DoChangeRoadType": return changeRoadType(u, str(q, "DicCode"));
            case "ShopProvideService/GetRechargeGoods": return rechargeGoods(u);
            case "ShopProvideService/SubmitShopGoods": return submitOrder(u, q);
            case "ISMPProvideService/DoStoreByUser": return storeByUser(u);
            case "ISMPProvideService/DoPrePickByUser": return prePickByUser(u);
            case "ISMPProvideService/DoPickByUser": return pickByUser(u, q);
            default: return null;
        }
    }

    // ---- machine ----

    private JsonObject authMachine(String authCode) {
        if (authCode == null || !authCode.equals(str(machine, "AuthCode"))) return no("设备未授权：" + authCode);
        JsonObject d = pick(machine, "IsNewDriverBoard", "MachineCode", "MachineGuid", "MachineName", "Contacts", "Tel");
        d.addProperty("IsAuth", true);
        return ok(d);
    }

    private boolean otherMachine(JsonObject q) {
        return !str(machine, "MachineGuid").equals(str(q, "MachineGuid"));
    }

    private JsonObject idleRoadTypes(JsonObject q) {
        if (otherMachine(q)) return no("设备不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : cellTypes) {
            JsonObject t = e.getAsJsonObject();
            list.add(obj("Name", str(t, "Name"), "Value", freeCells(str(t, "DicCode")).size()));
        }
        return ok(obj("IsEnableTcp", machine.get("IsEnableTcp"), "RIdleRoadTypeList", list));
    }

    private JsonObject machineRoads(JsonObject q) {
        if (otherMachine(q)) return no("设备不存在");
        JsonArray list = new JsonArray();
        for (JsonObject c : cells) list.add(pick(c, "RoadCode", "RealCode"));
        return ok(list);
    }

    // ---- users ----

    private JsonObject phoneSms(String phone, String doType) {
        if (phone == null || !phone.matches("1\\d{10}")) return no("手机号格式错误");
        boolean known = user("PhoneNo", phone) != null;
        if ("2".equals(doType) && !known) return no("该手机号未注册"); // 2: login; 1: register, 3: new phone
        if (!"2".equals(doType) && known) return no("该手机号已注册");
        smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return ok(TRUE);
    }

    private boolean useSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private JsonObject createUser(JsonObject q) {
        String phone = str(q, "PhoneNo");
        String pwd = str(q, "Password");
        if (phone == null || user("PhoneNo", phone) != null) return no("该手机号已注册");
        if (pwd == null || !pwd.equals(str(q, "ConfirmPassword"))) return no("两次密码不一致");
        if (!useSms(phone, str(q, "SMS"))) return no("验证码错误");
        String userNo;
        do {
            userNo = String.format("U%04d", nextUser++);
        } while (user("UserNo", userNo) != null);
        users.add(obj("UserNo", userNo, "PhoneNo", phone, "Password", pwd, "EmpName", str(q, "EmpName"), "EmpCode", str(q, "EmpCode")));
        return ok(obj("IsSuccess", true, "UserNo", userNo));
    }

    private JsonObject login(String userNo, boolean unlimited, String type) {
        return ok(obj("IsSuccess", true, "UserNo", userNo, "IsUnlimitedCard", unlimited, "LoginType", type));
    }

    private JsonObject cardLogin(String cardNo, String pwd) {
        for (JsonObject c : unlimitedCards) {
            if (!str(c, "CardNo").equals(cardNo)) continue;
            if (pwd != null && !pwd.equals(str(c, "Password"))) return no("卡密码错误");
            return login("", true, "UnLimitedVip");
        }
        JsonObject u = user("CardNo", cardNo);
        if (u == null) return no("该卡未绑定用户");
        if (pwd != null && !pwd.equals(str(u, "Password"))) return no("卡密码错误");
        return login(str(u, "UserNo"), false, "Card");
    }

    private JsonObject changeBaseInfo(JsonObject u, JsonObject q) {
        if (str(q, "EmpName") != null) u.addProperty("EmpName", str(q, "EmpName"));
        if (str(q, "EmpCode") != null) u.addProperty("EmpCode", str(q, "EmpCode"));
        return ok(TRUE);
    }

    private JsonObject userCenterInfo(JsonObject u) {
        int free = freeCells(null).size();
        String type = str(u, "CellType");
        JsonObject held = heldCell(str(u, "UserNo"));
        return ok(obj("EmpName", str(u, "EmpName"), "EmpCode", str(u, "EmpCode"),
                "PhoneCabLimitState", "当前格子总容量" + cells.size() + "，可用" + free,
                "GoodsCabLimitState", type == null ? "尚未购买格子" : "已购" + typeName(type) + "，到期时间 " + time(expire(u))
                        + (held == null ? "" : "，在用格口 " + str(held, "RoadCode"))));
    }

    private JsonObject changePhone(JsonObject u, JsonObject q) {
        String phone = str(q, "NewPhoneNo");
        if (phone == null || user("PhoneNo", phone) != null) return no("该手机号已注册");
        if (!useSms(phone, str(q, "SMS"))) return no("验证码错误");
        u.addProperty("PhoneNo", phone);
        return ok(TRUE);
    }

    private JsonObject changePwd(JsonObject u, JsonObject q) {
        String pwd = str(q, "NewPWD");
        if (pwd == null || !pwd.equals(str(q, "ConfirmPWD"))) return no("两次密码不一致");
        u.addProperty("Password", pwd);
        return ok(TRUE);
    }

    private JsonObject bindCard(JsonObject u, String cardNo) {
        JsonObject owner = user("CardNo", cardNo);
        if (cardNo == null || managerCards.contains(cardNo) || isUnlimited(cardNo) || (owner != null && owner != u)) {
            return no("该卡已被占用");
        }
        u.addProperty("CardNo", cardNo);
        return ok(TRUE);
    }

    private JsonObject canChangeRoadType(JsonObject u) {
        if (str(u, "CellType") == null || expire(u) < System.currentTimeMillis()) return no("您还没有可用的格子");
        JsonArray list = new JsonArray();
        for (JsonElement e : cellTypes) {
            String code = str(e.getAsJsonObject(), "DicCode");
            if (!code.equals(str(u, "CellType")) && !freeCells(code).isEmpty()) list.add(pick(e.getAsJsonObject(), "DicCode", "Name"));
        }
        return ok(list);
    }

    private JsonObject changeRoadType(JsonObject u, String dicCode) {
        if (typeName(dicCode) == null) return no("格子类型不存在");
        if (heldCell(str(u, "UserNo")) != null) return no("请先取出已存物品");
        if (freeCells(dicCode).isEmpty()) return no("该类型暂无空闲格子");
        u.addProperty("CellType", dicCode);
        return ok(TRUE);
    }

    // ---- shop and billing ----

    private JsonObject newPurchaseGoods() {
        JsonArray list = new JsonArray();
        for (JsonElement e : goods) list.add(pick(e.getAsJsonObject(), GOOD_KEYS));
        JsonArray types = new JsonArray();
        for (JsonElement e : cellTypes) types.add(pick(e.getAsJsonObject(), "DicCode", "Name"));
        return ok(obj("MachineType", str(machine, "MachineType"), "Types", types, "Goods", list));
    }

    private JsonObject rechargeGoods(JsonObject u) {
        String type = str(u, "CellType");
        JsonArray list = new JsonArray();
        for (JsonElement e : rechargeGoods) {
            if (type == null || type.equals(str(e.getAsJsonObject(), "CellType"))) list.add(pick(e.getAsJsonObject(), GOOD_KEYS));
        }
        return ok(obj("Remind", remind, "RGoods", list));
    }

    private JsonObject submitOrder(JsonObject u, JsonObject q) {
        boolean renew = "2".equals(str(q, "DoShopType"));
        JsonObject g = byId(renew ? rechargeGoods : goods, num(q, "GoodID"));
        if (g == null) return no("商品不存在");
        if (renew && str(u, "CellType") == null) return no("您还没有购买格子");
        if (!renew && freeCells(str(g, "CellType")).isEmpty()) return no("该类型暂无空闲格子");
        int id = ++lastOrder;
        orders.put(id, obj("PrepayID", id, "UserNo", str(u, "UserNo"), "GoodID", num(g, "GoodID"), "Qty", num(q, "Qty"),
                "DoShopType", renew ? "2" : "1", "DoPayType", str(q, "DoPayType"), "State", "unpaid"));
        String codeUrl = base() + "/pay/" + id + "?type=" + str(q, "DoPayType") + "&amount=" + num(g, "Price") * Math.max(1, num(q, "Qty"));
        return ok(obj("IsSuccess", true, "ExpireSecend", 120, "CodeUrl", codeUrl, "PrepayID", id));
    }

    private JsonObject payState(int prepayId) {
        JsonObject o = orders.get(prepayId);
        if (o == null) return no("订单不存在");
        switch (str(o, "State")) {
            case "paid": return ok(obj("IsSuccess", true));
            case "cancelled": return ok(obj("IsSuccess", false, "ErrMsg", "订单已取消"));
            default: return no("等待支付");
        }
    }

    private JsonObject cancelOrder(int prepayId) {
        JsonObject o = orders.get(prepayId);
        if (o == null) return no("订单不存在");
        if ("paid".equals(str(o, "State"))) return ok(obj("IsSuccess", false, "ErrMsg", "订单已支付，无法取消"));
        o.addProperty("State", "cancelled");
        return ok(obj("IsSuccess", true));
    }

    // ---- store and pick ----

    private JsonObject storeByUser(JsonObject u) {
        long now = System.currentTimeMillis();
        JsonObject c = heldCell(str(u, "UserNo"));
        if (c == null) {
            if (str(u, "CellType") == null || expire(u) < now) return ok(obj("IsSuccess", false, "IsNeedNewPurchase", true));
            List<JsonObject> free = freeCells(str(u, "CellType"));
            if (free.isEmpty()) return no("暂无空闲格子，请稍后再试");
            c = take(free.get(0), str(u, "UserNo"));
        }
        JsonObject d = pick(c, "RealCode", "RoadCode");
        return ok(add(d, obj("IsSuccess", true, "IsNeedNewPurchase", false, "IsCanRecharge", "1".equals(str(u, "GoodType")),
                "ExpireTimeStr", time(expire(u)), "ToExpireTimeDiffStr", span(expire(u) - now))));
    }

    private JsonObject prePickByUser(JsonObject u) {
        JsonObject c = heldCell(str(u, "UserNo"));
        if (c == null) return no("您没有存放的物品");
        if (expire(u) < System.currentTimeMillis()) return ok(obj("IsSuccess", false, "IsNeedRecharge", true));
        return ok(add(pick(c, "RealCode", "RoadCode", "CellID"), obj("GoodTypeCode", str(u, "GoodType"), "IsSuccess", true,
                "PickGUID", newGuid(num(c, "CellID")), "IsNeedRecharge", false)));
    }

    private JsonObject pickByUser(JsonObject u, JsonObject q) {
        JsonObject c = cellById(num(q, "CellID"));
        if (c == null || !str(u, "UserNo").equals(str(c, "Holder")) || !useGuid(str(q, "PickGUID"), c)) return no("取件信息无效");
        free(c);
        boolean lease = "1".equals(str(u, "GoodType"));
        if (!lease) u.remove("CellType"); // a single use is spent by the pick
        return ok(obj("IsSuccess", true, "IsCanRecharge", lease, "ExpireTimeStr", time(expire(u)),
                "ToExpireTimeDiffStr", span(expire(u) - System.currentTimeMillis())));
    }

    private JsonObject storeByUnlimited(String cardNo) {
        if (!isUnlimited(cardNo)) return no("非无限领用卡");
        JsonObject c = heldCell(cardNo);
        if (c == null) {
            List<JsonObject> free = freeCells(null);
            if (free.isEmpty()) return no("暂无空闲格子，请稍后再试");
            c = take(free.get(0), cardNo);
        }
        return ok(add(pick(c, "RealCode", "RoadCode"), obj("IsSuccess", true)));
    }

    private JsonObject prePickUnlimited(String cardNo) {
        if (!isUnlimited(cardNo)) return no("非无限领用卡");
        JsonObject c = heldCell(cardNo);
        if (c == null) return no("您没有存放的物品");
        return ok(add(pick(c, "RealCode", "RoadCode", "CellID"), obj("IsSuccess", true, "PickGUID", newGuid(num(c, "CellID")))));
    }

    private JsonObject pickUnlimited(JsonObject q) {
        JsonObject c = cellById(num(q, "CellID"));
        String cardNo = str(q, "CardNo");
        if (c == null || cardNo == null || !cardNo.equals(str(c, "Holder")) || !useGuid(str(q, "PickGUID"), c)) return no("取件信息无效");
        free(c);
        return ok(TRUE);
    }

    // ---- manager ----

    private JsonObject preEmergencyOpen(String phone) {
        JsonObject u = user("PhoneNo", phone);
        if (u == null) return no("该手机号未注册");
        JsonObject c = heldCell(str(u, "UserNo"));
        if (c == null) return no("该用户没有存放的物品");
        return ok(obj("IsSuccess", true, "PickGUID", newGuid(num(c, "CellID")), "CellID", num(c, "CellID")));
    }

    private JsonObject doEmergencyOpen(JsonObject q) {
        JsonObject u = user("PhoneNo", str(q, "PhoneNo"));
        JsonObject c = cellById(num(q, "CellID"));
        if (u == null || c == null || !str(u, "UserNo").equals(str(c, "Holder")) || !useGuid(str(q, "PickGUID"), c)) return no("开门信息无效");
        free(c);
        return ok(add(pick(c, "RealCode"), obj("IsSuccess", true)));
    }

    private JsonObject invadJustList() {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject c : cells) {
            JsonObject u = user("UserNo", str(c, "Holder"));
            if (u == null || expire(u) >= now) continue; // overtime cells only
            list.add(add(pick(c, "RealCode", "CellID", "RoadCode"), obj("StoreEmpName", str(u, "EmpName"), "StoreEmpCode", str(u, "EmpCode"),
                    "StoreTime", time(c.get("StoreTime").getAsLong()), "OvertimeHours", span(now - expire(u)))));
        }
        return ok(list);
    }

    private JsonObject preOpenInvadJust(int cellId) {
        JsonObject c = cellById(cellId);
        if (c == null || !c.has("Holder")) return no("该格口无需释放");
        return ok(obj("IsSuccess", true, "CellID", cellId, "PreOpenGUID", newGuid(cellId)));
    }

    private JsonObject invadJustRealCode(JsonObject q) {
        JsonObject c = cellById(num(q, "CellID"));
        if (c == null || !useGuid(str(q, "PreOpenGUID"), c)) return no("开门信息无效");
        return ok(add(pick(c, "RealCode"), obj("IsSuccess", true, "TreatGUID", newGuid(num(c, "CellID")))));
    }

    private JsonObject doRoadInvadJust(JsonObject q) {
        JsonObject c = cellById(num(q, "CellID"));
        if (c == null || !useGuid(str(q, "TreatGUID"), c)) return no("释放信息无效");
        free(c);
        c.addProperty("LastRelease", str(q, "IsHasGoods"));
        return ok(TRUE);
    }

    // ---- update ----

    private synchronized JsonObject checkUpdate(String currentVer) {
        boolean newer = updateVer != null && compareVersions(updateVer, currentVer) > 0;
        JsonObject d = obj("IsLast", !newer, "Ver", newer ? updateVer : currentVer);
        if (newer) {
            String url = updateBase() + "files/" + apkName();
            add(d, obj("FileUrl", url, "FileOSS", url, "FileSize", String.valueOf(updateApk.length),
                    "UpdateContent", updateContent, "UpdateTime", time(System.currentTimeMillis())));
        }
        return obj("d", ok(d));
    }

    private String apkName() {
        return "cabinet_" + updateVer + ".apk";
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, r = i < y.length ? parseInt(y[i]) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- WebSocket ----

    private final WebSocketListener wsListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if ("0".equals(text)) {
                if (!silent) webSocket.send("0");
            } else wsReplies.add(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            if (ws == webSocket) ws = null;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (ws == webSocket) ws = null;
        }
    };

    // ---- helpers ----

    private static JsonObject ok(JsonElement data) {
        return obj("Status", 1, "Data", data, "Msg", "成功");
    }

    /** A refusal: no Data, the reason in Msg. */
    private static JsonObject no(String msg) {
        return obj("Status", 0, "Msg", msg);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonObject add(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) to.add(e.getKey(), e.getValue());
        return to;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static JsonObject byId(JsonArray list, int goodId) {
        for (JsonElement e : list) if (num(e.getAsJsonObject(), "GoodID") == goodId) return e.getAsJsonObject();
        return null;
    }

    private JsonObject user(String key, String value) {
        if (value == null) return null;
        for (JsonObject u : users) if (value.equals(str(u, key))) return u;
        return null;
    }

    private boolean isUnlimited(String cardNo) {
        for (JsonObject c : unlimitedCards) if (str(c, "CardNo").equals(cardNo)) return true;
        return false;
    }

    private static long expire(JsonObject u) {
        return u.has("Expire") ? u.get("Expire").getAsLong() : 0;
    }

    private String typeName(String dicCode) {
        for (JsonElement e : cellTypes) if (str(e.getAsJsonObject(), "DicCode").equals(dicCode)) return str(e.getAsJsonObject(), "Name");
        return null;
    }

    private JsonObject cellById(int cellId) {
        for (JsonObject c : cells) if (num(c, "CellID") == cellId) return c;
        return null;
    }

    private JsonObject heldCell(String holder) {
        for (JsonObject c : cells) if (holder != null && holder.equals(str(c, "Holder"))) return c;
        return null;
    }

    /** Free cells of a type, or of any type when type is null. */
    private List<JsonObject> freeCells(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : cells) if (!c.has("Holder") && (type == null || type.equals(str(c, "CellType")))) list.add(c);
        return list;
    }

    private void free(JsonObject c) {
        c.remove("Holder");
        c.remove("StoreTime");
        guids.values().removeIf(id -> id == num(c, "CellID"));
    }

    private String newGuid(int cellId) {
        String g = UUID.randomUUID().toString();
        guids.put(g, cellId);
        return g;
    }

    private boolean useGuid(String guid, JsonObject cell) {
        Integer id = guid == null ? null : guids.remove(guid);
        return id != null && id == num(cell, "CellID");
    }

    private JsonObject take(JsonObject cell, String holder) {
        cell.addProperty("Holder", holder);
        cell.addProperty("StoreTime", System.currentTimeMillis());
        return cell;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String span(long ms) {
        long m = Math.max(0, ms) / 60_000;
        return m / 1440 + "天" + m % 1440 / 60 + "时" + m % 60 + "分";
    }
}
