#!/usr/bin/env python3
"""Stand-in for the app's backend server (ApiMethodClasses.BASE_URL()), which can't be had here,
and for the directions service DirectionFinder asks (GET /directions/json?origin=lat,lng&destination=lat,lng).

Answers the calls Controller makes, in the forms it sends them, with the keys it reads ("Success",
"Data", "Error"). State lives in memory, loaded from seed.json at start; delivered orders in the
seed carry day offsets from today. Calls Controller sends with x-access-token need a token issued
here by a login. OTPs go to stdout as an SMS gateway would send them.

Run: python3 server.py [port]   (or PORT=8089 python3 server.py; default 8089, binds 127.0.0.1)
"""
import datetime
import json
import math
import os
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

STEPS = ["ACCEPTED", "REACHED_PARTNER", "PICKED_UP", "DELIVERED"]
RIDE_SPEED = 20 / 3.6  # metres per second for route durations
LOCK = threading.Lock()
S = {}  # partners, sellers, customers, products, orders, assignments (by order ID), tokens, otps, supports


def load(path, base):
    seed = json.loads(open(path).read().replace("{base}", base))  # image and page addresses under this server
    S.update(config=seed["config"], products=seed["products"], tokens={}, otps={}, supports={})
    for k in ("partners", "sellers", "customers"):
        S[k] = {x["_id"]: x for x in seed[k]}
    S["orders"], S["assignments"] = {}, {}
    for o in seed["orders"]:
        add_order(o, o.pop("assignment"))
    today = datetime.date.today()
    for i, (oid, day, cust, prod, earning, tip, pay) in enumerate(seed["delivered"]):
        at = datetime.datetime.combine(today + datetime.timedelta(days=day), datetime.time(9 + i % 10, i))
        add_order({"_id": oid, "shortOrderID": oid.upper(), "status": "DELIVERED", "userID": cust, "sellerID": "s1",
                   "paymentType": pay, "items": [[prod, 1]]},
                  {"deliveryPartnerID": "dp1", "status": "DELIVERED", "earning": earning, "tip": tip,
                   "collected": pay == "COD", "deliveredAt": at})


def add_order(o, a):
    S["orders"][o["_id"]] = o
    S["assignments"][o["_id"]] = dict({"_id": "as-" + o["_id"], "orderID": o["_id"], "tip": 0, "history": []}, **a)


def ok(data):
    return {"Success": True, "Data": data}


def fail(msg):
    return {"Success": False, "Error": msg, "Data": msg}


def now():
    return datetime.datetime.now()


# ---- views: the JSON shapes the app's models map ----

def seller_details(s):
    return {"_id": s["_id"], "sellerName": s["sellerName"], "contactNumber": s["contactNumber"]}


def order_view(o):
    c = S["customers"][o["userID"]]
    products = []
    for pid, qty, *addons in o["items"]:
        p = S["products"][pid]
        products.append({"productID": {"_id": pid, "productName": p["productName"], "images": p["images"]},
                         "inventoryID": {"_id": "inv-" + pid, "sellPrice": p["sellPrice"]},
                         "variantID": {"_id": "var-" + pid, "size": p["size"], "type": p["type"]},
                         "variantAddons": addons[0] if addons else [], "quantity": qty})
    return {"_id": o["_id"], "status": o["status"], "shortOrderID": o["shortOrderID"],
            "userID": {"_id": c["_id"], "firstName": c["firstName"], "lastName": c["lastName"], "assets": c["assets"]},
            "addressID": c["address"], "contactNumber": c["contactNumber"], "product": products,
            "paymentType": o["paymentType"]}


def assignment_view(a):
    o = S["orders"][a["orderID"]]
    s = S["sellers"][o["sellerID"]]
    return {"_id": a["_id"], "status": a["status"], "order": order_view(o), "sellerDetails": seller_details(s),
            "sellerAddress": s["address"], "earning": a.get("earning", 0)}


def earning_order_view(a):
    v = order_view(S["orders"][a["orderID"]])
    v.update(addressID=[v["addressID"]], sellerDetails=seller_details(S["sellers"][S["orders"][a["orderID"]]["sellerID"]]),
             earning=a["earning"], tip=a["tip"], collected=a.get("collected", False),
             deliveredAt=a["deliveredAt"].isoformat(timespec="seconds"))
    return v


def delivered(pid):
    return sorted((a for a in S["assignments"].values() if a["deliveryPartnerID"] == pid and a["status"] == "DELIVERED"),
                  key=lambda a: a["deliveredAt"], reverse=True)


def days_page(pid, body):
    """The partner's delivered orders grouped by day, newest first; page is 1-based (EarningsActivity starts at 1)."""
    days = {}
    for a in delivered(pid):
        days.setdefault(a["deliveredAt"].strftime("%Y/%m/%d"), []).append(a)
    rows = [{"_id": d, "orders": [earning_order_view(a) for a in l], "totalOrders": len(l),
             "totalEarnings": sum(a["earning"] for a in l), "tips": [a["tip"] for a in l if a["tip"]]}
            for d, l in days.items()]
    n = max(int(body.get("itemPerPage") or 10), 1)
    page = max(int(body.get("page") or 1), 1)
    return rows[(page - 1) * n:page * n], len(rows), -(-len(rows) // n)


# ---- sign-in ----

def partner_by_number(number):
    return next((p for p in S["partners"].values() if str(p["contactNumber"]) == str(number)), None)


def sign_in(p, device):
    live = [t for t, s in S["tokens"].items() if s["partner"] == p["_id"]]
    if any(S["tokens"][t]["device"] != device for t in live):
        return ok("ALREADY_LOGGED_IN")
    for t in live:  # the same device signing in again replaces its token
        del S["tokens"][t]
    token = secrets.token_hex(16)
    S["tokens"][token] = {"partner": p["_id"], "device": device}
    return {"Success": True, "token": token, "Data": {"deliveryPartnerID": p["_id"], "contactNumber": p["contactNumber"]},
            "profile": {"firstName": p["firstName"], "lastName": p["lastName"]}}


def send_otp(q, b, me, arg):
    number = q.get("contactNumber", "")
    if not number.isdigit():
        return fail("Invalid contact number")
    S["otps"][number] = "%04d" % secrets.randbelow(10000)
    print("OTP for %s: %s" % (number, S["otps"][number]), flush=True)
    return ok("OTP sent")


def otp_login(q, b, me, arg):
    number = q.get("contactNumber", "")
    if not q.get("otp") or S["otps"].get(number) != q["otp"]:
        return fail("Invalid OTP")
    del S["otps"][number]
    p = partner_by_number(number)
    return sign_in(p, b.get("deviceName")) if p else ok("PROCCEED_NEW_REGISTRATION")


def password_login(q, b, me, arg):
    p = partner_by_number(b.get("contactNumber"))
    if not p:
        return ok("PROCCEED_NEW_REGISTRATION")
    if p["password"] != b.get("password"):
        return fail("Wrong password")
    return sign_in(p, b.get("deviceName"))


def logout_all(q, b, me, arg):
    if arg not in S["partners"]:
        return fail("Unknown delivery partner")
    ended = [t for t, s in S["tokens"].items() if s["partner"] == arg]
    for t in ended:
        del S["tokens"][t]
    return ok("Logged out from %d device(s)" % len(ended))


# ---- partner state ----

def partner_arg(q):
    return S["partners"].get(q.get("deliveryPartnerID"))


def partner_status(q, b, me, arg):
    if not isinstance(b.get("status"), bool):
        return fail("status must be true or false")
    me["online"] = b["status"]
    return ok({"status": me["online"]})


def status_check(q, b, me, arg):
    p = partner_arg(q)
    if not p:
        return fail("Unknown delivery partner")
    cur = next((a for a in S["assignments"].values() if a["deliveryPartnerID"] == p["_id"] and a["status"] != "DELIVERED"), None)
    return ok({"status": p["online"], "order": assignment_view(cur) if cur else None})


def dashboard(q, b, me, arg):
    today = [a for a in delivered(me["_id"]) if a["deliveredAt"].date() == datetime.date.today()]
    return ok({"totalOrders": len(today), "totalEarnings": sum(a["earning"] for a in today)})


def add_location(q, b, me, arg):
    check = b.get("deliverPartnerStatusCheck") or {}
    p = S["partners"].get(check.get("deliveryPartnerID"))
    if not p or not check.get("location"):
        return fail("deliveryPartnerID and location are required")
    p["location"] = check["location"]
    return ok(p["location"])


def device_registration(q, b, me, arg):
    tokens = me.setdefault("deviceTokens", [])
    if b.get("prevToken") in tokens:
        tokens.remove(b["prevToken"])
    if b.get("newToken"):
        tokens.append(b["newToken"])
    return ok(tokens)


def profile(q, b, me, arg):
    p = partner_arg(q)
    if not p:
        return fail("Unknown delivery partner")
    # ProfileOutputModel maps the whole response and reads "address" from its top level
    return dict(ok({"_id": p["_id"], "firstName": p["firstName"], "lastName": p["lastName"],
                    "contactNumber": p["contactNumber"], "assets": p["assets"]}), address=p["address"])


def update_address(q, b, me, arg):
    p = partner_arg(q)
    if not p or not isinstance(b.get("userAddress"), dict):
        return fail("deliveryPartnerID and userAddress are required")
    p["address"] = dict(p.get("address") or {}, **b["userAddress"])
    return ok(p["address"])


def update_profile(q, b, me, arg):
    if isinstance(b.get("userProfile"), dict):
        me["assets"] = [x.get("image") for x in b["userProfile"].get("assets", [])]
    return ok("Profile updated")


# ---- orders ----

def order_details(q, b, me, arg):
    a = S["assignments"].get(arg)
    if not a or a["deliveryPartnerID"] != me["_id"]:
        return fail("Order not found")
    return ok(assignment_view(a))


def update_order_status(q, b, me, arg):
    a = S["assignments"].get(b.get("orderID"))
    if not a or a["deliveryPartnerID"] != me["_id"]:
        return fail("Order not found")
    o, new = S["orders"][a["orderID"]], b.get("status")
    if new not in STEPS or STEPS.index(new) != STEPS.index(a["status"]) + 1:
        return fail("Order is %s; it cannot be marked %s" % (a["status"], new))
    if new == "PICKED_UP" and o["status"] != "READY":
        return fail("Order is not ready for pickup yet")
    a["status"] = new
    a["history"].append({"status": new, "location": b.get("location"), "message": b.get("message", ""),
                         "at": now().isoformat(timespec="seconds")})
    if new in ("PICKED_UP", "DELIVERED"):
        o["status"] = new
    if new == "DELIVERED":
        a.update(deliveredAt=now(), collected=bool(b.get("collected")))
    return ok(assignment_view(a))


def feedback(q, b, me, arg):
    o = S["orders"].get(b.get("orderID"))
    if not o or b.get("rating") is None:
        return fail("orderID and rating are required")
    o["feedback"] = b
    return ok("Feedback saved")


def earnings(q, b, me, arg):
    p = partner_arg(q)
    if not p:
        return fail("Unknown delivery partner")
    rows, count, pages = days_page(p["_id"], b)
    return {"Success": True, "earnings": rows, "totalCount": count, "totalPages": pages}


def all_orders(q, b, me, arg):
    rows, count, pages = days_page(me["_id"], b)
    return {"Success": True, "Data": rows, "totalCount": count, "totalPages": pages}


# ---- support notes ----

def note(me, text):
    return {"note": text or "", "type": "partner", "userDetails": {"_id": me["_id"], "name": "%s %s" % (me["firstName"], me["lastName"])},
            "createdAt": now().isoformat(timespec="seconds")}


def create_support(q, b, me, arg):
    if b.get("orderID") not in S["orders"]:
        return fail("Order not found")
    sid = "sp%d" % (len(S["supports"]) + 1)
    S["supports"][sid] = {"_id": sid, "orderID": b["orderID"], "deliveryPartnerID": me["_id"], "notes": [note(me, b.get("note"))]}
    return ok(S["supports"][sid])


def update_support(q, b, me, arg):
    s = S["supports"].get(arg)
    if not s or s["deliveryPartnerID"] != me["_id"]:
        return fail("Support entry not found")
    s["notes"].append(note(me, b.get("note")))
    return ok(s)


def list_support(q, b, me, arg):
    return ok([s for s in S["supports"].values()
               if s["deliveryPartnerID"] == me["_id"] and b.get("orderID") in (None, s["orderID"])])


# ---- directions ----

def encode_polyline(points):
    out, prev = [], [0, 0]
    for pt in points:
        for k in (0, 1):
            v = round(pt[k] * 1e5)
            d, prev[k] = v - prev[k], v
            d = ~(d << 1) if d < 0 else d << 1
            while d >= 0x20:
                out.append(chr((0x20 | (d & 0x1f)) + 63))
                d >>= 5
            out.append(chr(d + 63))
    return "".join(out)


def directions(q, b, me, arg):
    try:
        (la1, ln1), (la2, ln2) = [[float(x) for x in q[k].split(",")] for k in ("origin", "destination")]
    except (KeyError, ValueError):
        return {"status": "INVALID_REQUEST", "routes": []}
    f1, f2 = math.radians(la1), math.radians(la2)
    h = math.sin((f2 - f1) / 2) ** 2 + math.cos(f1) * math.cos(f2) * math.sin(math.radians(ln2 - ln1) / 2) ** 2
    metres = 2 * 6371000 * math.asin(math.sqrt(h))
    secs = round(metres / RIDE_SPEED)
    mins = max(1, round(secs / 60))
    pts = [(la1 + (la2 - la1) * i / 4, ln1 + (ln2 - ln1) * i / 4) for i in range(5)]
    leg = {"distance": {"text": "%.1f km" % (metres / 1000) if metres >= 1000 else "%d m" % metres, "value": round(metres)},
           "duration": {"text": "%d min%s" % (mins, "s" if mins > 1 else ""), "value": secs},
           "start_location": {"lat": la1, "lng": ln1}, "end_location": {"lat": la2, "lng": ln2},
           "start_address": "%.5f,%.5f" % (la1, ln1), "end_address": "%.5f,%.5f" % (la2, ln2)}
    return {"status": "OK", "routes": [{"legs": [leg], "overview_polyline": {"points": encode_polyline(pts)}}]}


# (method, path) -> (handler, needs x-access-token); a path ending in "/" takes one more segment as its argument
ROUTES = {
    ("GET", "aggregator/deliveryRadius/getPlatformConfig"): (lambda q, b, me, arg: ok(S["config"]), False),
    ("GET", "smsService/otpService/sendOTP"): (send_otp, False),
    ("POST", "deliveryPartner/otpBasedLogin"): (otp_login, False),
    ("POST", "deliveryPartner/login"): (password_login, False),
    ("POST", "deliveryPartner/logoutAll/"): (logout_all, False),
    ("POST", "deliveryPartner/addLocation"): (add_location, False),
    ("GET", "directions/json"): (directions, False),
    ("POST", "deliveryPartner/updatePartnerStatus"): (partner_status, True),
    ("GET", "deliveryPartner/statusCheck"): (status_check, True),
    ("GET", "deliveryPartner/getOrdersEarningsDashboard"): (dashboard, True),
    ("POST", "deviceManagement/updateDeviceRegistration"): (device_registration, True),
    ("GET", "deliveryPartner/completeDetails"): (profile, True),
    ("POST", "deliveryPartner/updateAddress"): (update_address, True),
    ("POST", "deliveryPartner/updateProfile"): (update_profile, True),
    ("POST", "deliveryPartner/getOrderDetails/"): (order_details, True),
    ("POST", "deliveryPartner/updateOrderStatus"): (update_order_status, True),
    ("POST", "deliveryPartner/customerOrderFeedback"): (feedback, True),
    ("POST", "deliveryPartner/getEarnings"): (earnings, True),
    ("POST", "deliveryPartner/getAllOrders"): (all_orders, True),
    ("POST", "customerSupport/createSupport"): (create_support, True),
    ("POST", "customerSupport/updateSupport/"): (update_support, True),
    ("POST", "customerSupport/listPartnerSupport"): (list_support, True),
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, method):
        url = urlsplit(self.path)
        path, arg = url.path.strip("/"), None
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            body = {}
        route = ROUTES.get((method, path))
        if not route and "/" in path:
            head, arg = path.rsplit("/", 1)
            route = ROUTES.get((method, head + "/"))
        with LOCK:
            if not route:
                code, out = 404, fail("No such endpoint")
            else:
                fn, needs_token = route
                session = S["tokens"].get(self.headers.get("x-access-token", ""))
                me = S["partners"][session["partner"]] if session else None
                if needs_token and not me:
                    code, out = 401, fail("Missing or invalid x-access-token")
                else:
                    code, out = 200, fn(q, body if isinstance(body, dict) else {}, me, arg)
        data = json.dumps(out).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("PORT", 8089))
    load(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), "http://127.0.0.1:%d/" % port)
    print("Backend stand-in on http://127.0.0.1:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
