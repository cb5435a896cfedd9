#!/usr/bin/env python3
# Server stand-in for the app's dealer, SMS, upload, privilege-card, weather and geocoding servers;
# answers from stubs/data.json and from what was posted to it (kept in memory).
# Usage: python3 stubs/server.py [PORT]   (default 8765; binds 127.0.0.1 only)
# Test helpers: GET /stub/requests?kind=KIND lists stored requests; POST /stub/reset clears state.
import json
import math
import os
import re
import sys
import threading
import time
import email.parser
import email.policy
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, "images")
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

LOCK = threading.Lock()
STATE = {}


def reset_state():
    STATE.clear()
    STATE.update(requests=[], customers={}, sms={}, pending=set(),
                 next_customer=DATA["counters"]["customer_id"], next_reg=DATA["counters"]["reg_id"])


def next_id(counter):
    value = STATE[counter]
    STATE[counter] += 1
    return value


# ---------- request parsing ----------

def read_body(h):
    if "chunked" in h.headers.get("Transfer-Encoding", "").lower():
        out = b""
        while True:
            size = int(h.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                while h.rfile.readline() not in (b"\r\n", b"\n", b""):
                    pass
                return out
            out += h.rfile.read(size)
            h.rfile.readline()
    return h.rfile.read(int(h.headers.get("Content-Length") or 0))


def charset_of(ctype, default):
    m = re.search(r'charset="?([\w.:-]+)', ctype, re.I)
    return m.group(1) if m else default


def parse_multipart(body, ctype):
    """Returns (fields, file) where file is (filename, bytes) or None."""
    m = re.search(r'boundary="?([^";]+)"?', ctype, re.I)
    if not m:
        raise ValueError("multipart body without boundary")
    fields, file = {}, None
    for chunk in body.split(b"--" + m.group(1).encode("latin-1"))[1:]:
        if chunk.startswith(b"--"):          # closing boundary (also the whole body of an empty entity)
            break
        head, sep, content = chunk.partition(b"\r\n\r\n")
        if not sep:
            continue
        if content.endswith(b"\r\n"):
            content = content[:-2]
        part = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head.lstrip() + b"\r\n\r\n")
        disposition = part["Content-Disposition"]
        if disposition is None or "name" not in disposition.params:
            continue
        if "filename" in disposition.params:
            file = (disposition.params["filename"], content)
        else:
            charset = part.get_content_charset("utf-8")
            fields[disposition.params["name"]] = content.decode(charset, "replace")
    return fields, file


def read_fields(h, query):
    """Fields from the query string and the body (urlencoded or multipart); body wins."""
    fields = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
    body = read_body(h) if h.command == "POST" else b""
    ctype = h.headers.get("Content-Type", "")
    file = None
    if ctype.lower().startswith("multipart/form-data"):
        body_fields, file = parse_multipart(body, ctype)
        fields.update(body_fields)
    elif body:
        pairs = parse_qs(body.decode("latin-1"), keep_blank_values=True, encoding=charset_of(ctype, "utf-8"))
        fields.update({k: v[-1] for k, v in pairs.items()})
    return fields, file


# ---------- helpers for handlers ----------

def image_url(h, name):
    return "http://%s/images/%s" % (h.host, name)


def store(h):
    record = {"kind": h.kind, "fields": dict(h.fields), "time": time.strftime("%Y-%m-%d %H:%M:%S")}
    if h.file is not None:
        record["file"] = {"name": h.file[0], "size": len(h.file[1])}
    STATE["requests"].append(record)


def field(h, name):
    return h.fields.get(name, "").strip()


def d(value):
    return 200, {"d": value}


# ---------- dealer services (/mobile-webservices/) ----------

def vehicles(h):
    return d([dict(v, image=image_url(h, v["image"])) for v in DATA["vehicles"]])


def alerts(h):
    return d([{"image_name": a["image_name"], "image_path": image_url(h, a["image"])} for a in DATA["alerts"]])


def pop_up_poster(h):
    since = field(h, "t_date")
    newer = [{"image_name": p["image_name"], "image_path": image_url(h, p["image"])}
             for p in DATA["posters"] if not since or p["date"] > since]
    return (200, {"d": newer}) if newer else (200, [])


REG_FIELDS = ("name", "mobile", "cfs", "location_id", "vehicle_id", "registration_number", "email")


def registration(h):
    if any(not field(h, k) for k in REG_FIELDS) or not field(h, "vehicle_id").isdigit():
        return d([0])
    store(h)
    cid, rid = str(next_id("next_customer")), next_id("next_reg")
    customer = {k: field(h, k) for k in ("name", "mobile", "cfs", "location_id", "email")}
    customer.update(id=cid, records=[{"reg_id": rid, "registration_number": field(h, "registration_number"),
                                      "vehicle_id": int(field(h, "vehicle_id"))}])
    STATE["customers"][cid] = customer
    return d({"customer_id": cid, "reg_id": str(rid)})


def edit_request(h):
    store(h)
    cid = field(h, "id")
    if not cid:
        return 400, {"error": "id (customer id) is required"}
    try:
        rows = [(int(r.get("reg_id") or 0), str(r["registration_number"]), int(r["vehicle_id"]))
                for r in json.loads(h.fields.get("recordList", ""))["recordList"]]
    except (ValueError, TypeError, KeyError, AttributeError):
        return 400, {"error": "recordList must be JSON {\"recordList\":[{reg_id, registration_number, vehicle_id}]}"}
    saved = [{"reg_id": rid or next_id("next_reg"), "registration_number": number, "vehicle_id": vid}
             for rid, number, vid in rows]
    customer = STATE["customers"].setdefault(cid, {"id": cid, "name": "", "mobile": "", "cfs": "",
                                                   "location_id": "", "email": "", "records": []})
    for k in ("name", "mobile", "cfs", "location_id"):
        if k in h.fields:
            customer[k] = h.fields[k]
    customer["records"] = saved
    return d({"recordList": saved})


def request_kind(group, customer_field):
    """First request of a group for a customer -> [1], a repeat -> [2] (already pending)."""
    def handler(h):
        store(h)
        who = field(h, customer_field)
        if not who:
            return d([0])
        first = (group, who) not in STATE["pending"]
        STATE["pending"].add((group, who))
        return d([1 if first else 2])
    return handler


def feedback(h):
    if not field(h, "subject") or not field(h, "message"):
        return d([0])
    store(h)
    return d([1])


def stored_ok(h):
    store(h)
    return d([1])


def globecardemail(h):
    store(h)
    return d({"status": "success" if field(h, "email") else "failed"})


# ---------- other servers ----------

def login(h):
    store(h)
    user = field(h, "username")
    return d({"status": "success", "username": user} if user else {"status": "failed"})


def sendsms(h):
    store(h)
    to = field(h, "to")
    if not to or "text" not in h.fields:
        return 400, {"error": "to and text are required"}
    STATE["sms"][to] = h.fields["text"]
    return 200, "0: Accepted for delivery"


def inbox(h):
    to = field(h, "to")
    if to not in STATE["sms"]:
        return 404, {"error": "no sms sent to that number"}
    return 200, {"to": to, "text": STATE["sms"][to]}


def video_upload(h):
    store(h)
    ok = h.file is not None and len(h.file[1]) > 0
    return 200, {"status": "successfully" if ok else "failed"}


def image(h):
    name = h.route[len("/images/"):]
    if name.startswith("echangevehicle/"):
        name = name[len("echangevehicle/"):]
    path = os.path.join(IMAGES, name)
    if "/" in name or "\\" in name or name.startswith(".") or not os.path.isfile(path):
        return 404, {"error": "no such image"}
    with open(path, "rb") as f:
        return 200, f.read(), "image/png"


def card_details(key):
    """Privilege card lookup by the form field `key` (cardNo or mobileNumber)."""
    def handler(h):
        store(h)
        merchant = DATA["merchant"]
        if field(h, "merchantId") != merchant["merchantId"] or field(h, "accessKey") != merchant["accessKey"]:
            return 200, {"status": "failure", "message": "Invalid merchant credentials"}
        wanted = field(h, key)
        for card in DATA["cards"]:
            if wanted and card[key] == wanted:
                return 200, dict({"status": "success"}, **card)
        return 200, {"status": "failure", "message": "Card not found"}
    return handler


def forecast(h):
    q = field(h, "location").lower()
    place = next((p for p in DATA["places"]
                  if q and (q == p["name"].lower() or q.startswith(p["city"].lower()))), None)
    if place is None:
        return 200, {"query": {"count": 0, "results": None}}
    fahrenheit = field(h, "u").lower() == "f"

    def temp(c):
        return round(c * 9 / 5 + 32) if fahrenheit else c
    condition = dict(place["condition"], temp=temp(place["condition"]["temp"]))
    days = [dict(day, high=temp(day["high"]), low=temp(day["low"])) for day in place["forecast"]]
    channel = {"units": {"temperature": "F" if fahrenheit else "C"},
               "location": {k: place[k] for k in ("city", "region", "country")},
               "item": {"condition": condition, "forecast": days}}
    return 200, {"query": {"count": 1, "results": {"channel": channel}}}


def geocode(h):
    try:
        lat, lng = (float(x) for x in field(h, "latlng").split(","))
        if not (-90 <= lat <= 90 and -180 <= lng <= 180):
            raise ValueError
    except ValueError:
        return 400, {"status": "INVALID_REQUEST", "results": []}

    def distance(p):  # equirectangular approximation is plenty for "nearest"
        x = math.radians(p["lng"] - lng) * math.cos(math.radians((p["lat"] + lat) / 2))
        return x * x + math.radians(p["lat"] - lat) ** 2
    p = min(DATA["places"], key=distance)
    return 200, {"status": "OK", "results": [{"formatted_address": "%s, %s, %s" % (p["city"], p["region"], p["country"])}]}


# ---------- test helpers ----------

def stub_requests(h):
    kind = field(h, "kind")
    return 200, {"requests": [r for r in STATE["requests"] if not kind or r["kind"] == kind]}


def stub_reset(h):
    if h.command != "POST":
        return 405, {"error": "use POST"}
    reset_state()
    return 200, {"ok": True}


M = "/mobile-webservices/"
ROUTES = {
    M + "vehicles.php": vehicles,
    M + "locations.php": lambda h: d(DATA["locations"]),
    M + "insurances.php": lambda h: d(DATA["insurances"]),
    M + "exchangeVichleservice.php": lambda h: d(DATA["exchange_vehicles"]),
    M + "alerts.php": alerts,
    M + "sos_number.php": lambda h: d([DATA["sos_number"]]),
    M + "pop_up_poster.php": pop_up_poster,
    M + "registration.php": registration,
    M + "sendingemail.php": stored_ok,
    M + "edit_request.php": edit_request,
    M + "requestVASInfo.php": request_kind("requestVASInfo", "customer_id"),
    M + "requestInsuranceInfo.php": request_kind("requestInsuranceInfo", "customer_id"),
    M + "requestFinanceInfo.php": request_kind("requestFinanceInfo", "customer_id"),
    M + "exchangeRequests.php": request_kind("exchangeRequests", "customer_id"),
    M + "testDriveRequests.php": request_kind("testDriveRequests", "customer_id"),
    M + "serviceRequests.php": request_kind("service", "reg_id"),
    M + "servicenewRequest.php": request_kind("service", "reg_id"),
    M + "feedbacks.php": feedback,
    M + "feedbackreson.php": feedback,
    M + "globecardemail.php": globecardemail,
    "/webservices/login.php": login,
    "/webservices/SOS.php": stored_ok,
    "/smpp/sendsms": sendsms,
    "/smpp/inbox": inbox,
    "/php/video_upload.php": video_upload,
    "/api/cardDetails": card_details("cardNo"),
    "/api/cardDetailsByMobile": card_details("mobileNumber"),
    "/v1/forecast": forecast,
    "/maps/api/geocode/json": geocode,
    "/stub/requests": stub_requests,
    "/stub/reset": stub_reset,
}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.serve()

    def do_POST(self):
        self.serve()

    def serve(self):
        url = urlsplit(self.path)
        self.route = unquote(url.path)
        self.kind = os.path.splitext(self.route.rsplit("/", 1)[-1])[0]
        self.host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port
        try:
            self.fields, self.file = read_fields(self, url.query)
        except ValueError as e:
            return self.send(400, {"error": "bad request body: %s" % e})
        handler = ROUTES.get(self.route) or (image if self.route.startswith("/images/") else None)
        if handler is None:
            return self.send(404, {"error": "unknown path " + self.route})
        with LOCK:
            self.send(*handler(self))

    def send(self, status, body, ctype=None):
        if isinstance(body, str):
            body, ctype = body.encode("utf-8"), "text/plain; charset=utf-8"
        elif not isinstance(body, bytes):
            body, ctype = json.dumps(body).encode("utf-8"), "application/json; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    reset_state()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub server on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
