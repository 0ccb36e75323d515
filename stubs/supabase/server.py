#!/usr/bin/env python3
"""Stand-in for the app's Supabase backend, for this machine only (the real one cannot be had here).

It serves, on 127.0.0.1, just the endpoints that SupabaseClient and RealtimeClient call, in their shape:
  POST /auth/v1/token?grant_type=password|refresh_token
  GET  /rest/v1/negocios | trabajadores | pagos   (filters col=eq.|gte.|lt.v, select, order)
  POST /rest/v1/pagos?on_conflict=huella          (payment insert; a repeated huella is dropped)
  POST /rest/v1/rpc/negocio_existe | registrar_dispositivo | es_admin
  POST /functions/v1/crear-trabajador | eliminar-trabajador
  GET  /realtime/v1/websocket                      (Phoenix channel: phx_join, heartbeat, access_token;
                                                    each new payment row is pushed as postgres_changes)
Every request carries the anon key; every data call also an access token, checked each time. A refresh
or deleting the login ends a token. Each request sees only the caller's business. There is no sign-up:
the accounts come from a seed file. Every business is reported unpaid (estado "inactive", no end date),
and nothing here can change that.

  python3 stubs/supabase/server.py --seed stubs/supabase/seed.json [--port 54321] [--anon-key K] [--access-ttl S]
"""
import argparse, base64, hashlib, json, secrets, socket, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl

lock = threading.RLock()
users = {}          # id -> {email, clave}
negocios = {}       # id -> {id, handle, nombre, owner_id, estado, vence}
trabajadores = {}   # user_id -> {user_id, negocio_id, nombre, device_id}
pagos = []
admins = set()
access_tokens = {}  # token -> (user_id, expires_at, refresh_token)
refresh_tokens = {} # token -> user_id
sockets = []        # joined channels: {ws, topic, negocio_id, user_id}
ARGS = None


def negocio_de(uid):
    for n in negocios.values():
        if n["owner_id"] == uid:
            return n["id"]
    t = trabajadores.get(uid)
    return t and t["negocio_id"]


def es_dueno(uid):
    return any(n["owner_id"] == uid for n in negocios.values())


def usuario_de(token):
    with lock:
        t = access_tokens.get(token)
        if not t or t[1] < time.time() or t[0] not in users:
            return None
        return t[0]


def emitir(uid):
    access, refresh = secrets.token_hex(24), secrets.token_hex(24)
    access_tokens[access] = (uid, time.time() + ARGS.access_ttl, refresh)
    refresh_tokens[refresh] = uid
    return {"access_token": access, "token_type": "bearer", "expires_in": ARGS.access_ttl,
            "refresh_token": refresh, "user": {"id": uid, "email": users[uid]["email"]}}


def revocar(uid=None, refresh=None):
    for k in [k for k, v in access_tokens.items() if v[0] == uid or v[2] == refresh]:
        del access_tokens[k]
    for k in [k for k, v in refresh_tokens.items() if v == uid or k == refresh]:
        del refresh_tokens[k]


def comparar(valor, op, texto):
    try:
        a, b = float(valor), float(texto)
    except (TypeError, ValueError):
        a, b = ("" if valor is None else str(valor)), texto
    return {"eq": a == b, "gte": a >= b, "gt": a > b, "lte": a <= b, "lt": a < b}.get(op, False)


def consultar(filas, query):
    for col, cond in query:
        if col in ("select", "order", "on_conflict"):
            continue
        op, _, texto = cond.partition(".")
        filas = [f for f in filas if comparar(f.get(col), op, texto)]
    orden = dict(query).get("order")
    if orden:
        col, _, sentido = orden.partition(".")
        filas = sorted(filas, key=lambda f: (f.get(col) is None, f.get(col)), reverse=sentido == "desc")
    cols = dict(query).get("select", "*")
    if cols != "*":
        filas = [{c: f.get(c) for c in cols.split(",")} for f in filas]
    return filas


def visibles(tabla, uid):
    neg = negocio_de(uid)
    if tabla == "negocios":
        return [n for n in negocios.values() if n["id"] == neg]
    if tabla == "trabajadores":
        return [t for t in trabajadores.values()
                if t["negocio_id"] == neg and (es_dueno(uid) or t["user_id"] == uid)]
    if tabla == "pagos":
        return [p for p in pagos if p["negocio_id"] == neg]
    return None


def insertar_pago(uid, fila):
    neg = negocio_de(uid)
    if not es_dueno(uid) or fila.get("negocio_id") != neg:
        return 403, {"message": "new row violates row-level security policy"}
    if any(p["negocio_id"] == neg and p.get("huella") == fila.get("huella") for p in pagos):
        return 201, None
    fila = dict(fila, id=str(uuid.uuid4()), creado_por=uid)
    pagos.append(fila)
    mensaje = {"topic": None, "event": "postgres_changes", "ref": None,
               "payload": {"ids": [fila["id"]], "data": {"schema": "public", "table": "pagos", "type": "INSERT",
                                                       "commit_timestamp": time.strftime("%Y-%m-%dT%H:%M:%SZ"),
                                                       "record": fila}}}
    for s in list(sockets):
        if s["negocio_id"] == neg and s["user_id"] in users:
            s["ws"].enviar(dict(mensaje, topic=s["topic"]))
    return 201, None


def crear_trabajador(uid, cuerpo):
    if not es_dueno(uid):
        return 403, {"message": "Solo el dueño crea trabajadores."}
    usuario, clave = str(cuerpo.get("usuario", "")).strip(), str(cuerpo.get("clave", ""))
    if not usuario or len(clave) < 4:
        return 422, {"message": "Pon un usuario y una contraseña de al menos 4 caracteres."}
    neg = negocios[negocio_de(uid)]
    if any(t["negocio_id"] == neg["id"] and t["nombre"].lower() == usuario.lower() for t in trabajadores.values()):
        return 409, {"message": "usuario ocupado"}
    nuevo = str(uuid.uuid4())
    users[nuevo] = {"email": f"{usuario.lower()}@{neg['handle']}.garradex", "clave": clave}
    trabajadores[nuevo] = {"user_id": nuevo, "negocio_id": neg["id"], "nombre": usuario, "device_id": None}
    return 200, {"user_id": nuevo}


def eliminar_trabajador(uid, cuerpo):
    t = trabajadores.get(cuerpo.get("user_id"))
    if not es_dueno(uid) or not t or t["negocio_id"] != negocio_de(uid):
        return 404, {"message": "No existe ese trabajador."}
    del trabajadores[t["user_id"]], users[t["user_id"]]
    revocar(uid=t["user_id"])
    return 200, {}


class Socket:
    """The server side of one WebSocket (RFC 6455): unmasked frames out, masked frames in."""

    def __init__(self, handler):
        self.rfile, self.wfile, self.candado = handler.rfile, handler.wfile, threading.Lock()

    def enviar(self, obj, opcode=0x1):
        datos = json.dumps(obj).encode() if opcode == 0x1 else obj
        n = len(datos)
        cabeza = bytes([0x80 | opcode]) + (bytes([n]) if n < 126 else
                                            bytes([126]) + n.to_bytes(2, "big") if n < 65536 else
                                            bytes([127]) + n.to_bytes(8, "big"))
        try:
            with self.candado:
                self.wfile.write(cabeza + datos)
                self.wfile.flush()
        except OSError:
            pass

    def leer(self):
        """The next text message, or None once the socket closes."""
        partes = b""
        while True:
            b1, b2 = self.rfile.read(2)
            n = b2 & 0x7F
            if n == 126:
                n = int.from_bytes(self.rfile.read(2), "big")
            elif n == 127:
                n = int.from_bytes(self.rfile.read(8), "big")
            mascara = self.rfile.read(4) if b2 & 0x80 else b"\0\0\0\0"
            datos = bytes(c ^ mascara[i % 4] for i, c in enumerate(self.rfile.read(n)))
            opcode = b1 & 0x0F
            if opcode == 0x8:
                self.enviar(datos[:2], 0x8)
                return None
            if opcode == 0x9:
                self.enviar(datos, 0xA)
            elif opcode in (0x0, 0x1):
                partes += datos
                if b1 & 0x80:
                    return partes.decode()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        if ARGS.verbose:
            super().log_message(*args)

    def responder(self, code, cuerpo=None):
        datos = b"" if cuerpo is None else json.dumps(cuerpo).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(datos)))
        self.end_headers()
        self.wfile.write(datos)

    def leer_cuerpo(self):
        n = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(n) or b"{}") if n else {}

    def atender(self, metodo):
        url = urlsplit(self.path)
        query = parse_qsl(url.query, keep_blank_values=True)
        ruta = url.path.rstrip("/")
        if (self.headers.get("apikey") or dict(query).get("apikey")) != ARGS.anon_key:
            return self.responder(401, {"message": "Invalid API key"})
        if ruta == "/realtime/v1/websocket" and self.headers.get("Upgrade", "").lower() == "websocket":
            return self.realtime()
        cuerpo = self.leer_cuerpo() if metodo == "POST" else {}
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ").strip()
        with lock:
            code, res = self.despachar(metodo, ruta, query, cuerpo, token)
        self.responder(code, res)

    def despachar(self, metodo, ruta, query, cuerpo, token):
        if ruta == "/auth/v1/token" and metodo == "POST":
            grant = dict(query).get("grant_type")
            if grant == "password":
                for uid, u in users.items():
                    if u["email"].lower() == str(cuerpo.get("email", "")).lower() and u["clave"] == cuerpo.get("password"):
                        return 200, emitir(uid)
            elif grant == "refresh_token" and cuerpo.get("refresh_token") in refresh_tokens:
                uid = refresh_tokens[cuerpo["refresh_token"]]
                revocar(refresh=cuerpo["refresh_token"])
                if uid in users:
                    return 200, emitir(uid)
            return 400, {"error": "invalid_grant", "error_description": "Invalid login credentials"}
        if ruta == "/rest/v1/rpc/negocio_existe" and metodo == "POST":
            return 200, any(n["handle"] == cuerpo.get("p_handle") for n in negocios.values())
        uid = usuario_de(token)
        if uid is None:
            return 401, {"message": "JWT expired or invalid"}
        if ruta.startswith("/rest/v1/rpc/") and metodo == "POST":
            funcion = ruta.rsplit("/", 1)[1]
            if funcion == "es_admin":
                return 200, uid in admins
            if funcion == "registrar_dispositivo":
                if uid not in trabajadores:
                    return 200, False
                trabajadores[uid]["device_id"] = cuerpo.get("p_device_id")
                return 200, True
            return 404, {"message": "function not found"}
        if ruta == "/rest/v1/pagos" and metodo == "POST":
            return insertar_pago(uid, cuerpo)
        if ruta.startswith("/rest/v1/") and metodo == "GET":
            filas = visibles(ruta.rsplit("/", 1)[1], uid)
            return (404, {"message": "relation does not exist"}) if filas is None else (200, consultar(filas, query))
        if ruta == "/functions/v1/crear-trabajador" and metodo == "POST":
            return crear_trabajador(uid, cuerpo)
        if ruta == "/functions/v1/eliminar-trabajador" and metodo == "POST":
            return eliminar_trabajador(uid, cuerpo)
        return 404, {"message": "not found"}

    def realtime(self):
        clave = self.headers.get("Sec-WebSocket-Key", "")
        acepta = base64.b64encode(hashlib.sha1((clave + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").encode()).digest())
        self.send_response(101)
        self.send_header("Upgrade", "websocket")
        self.send_header("Connection", "Upgrade")
        self.send_header("Sec-WebSocket-Accept", acepta.decode())
        self.end_headers()
        self.wfile.flush()
        self.close_connection = True
        ws, propios = Socket(self), []
        try:
            while (texto := ws.leer()) is not None:
                m = json.loads(texto)
                respuesta = {"status": "ok", "response": {}}
                with lock:
                    if m.get("event") == "phx_join":
                        carga = m.get("payload") or {}
                        uid = usuario_de(carga.get("access_token"))
                        cambios = ((carga.get("config") or {}).get("postgres_changes") or [{}])[0]
                        negocio = str(cambios.get("filter", "")).removeprefix("negocio_id=eq.")
                        if uid is None or negocio != negocio_de(uid) or cambios.get("table") != "pagos":
                            respuesta = {"status": "error", "response": {"reason": "unauthorized"}}
                        else:
                            canal = {"ws": ws, "topic": m.get("topic"), "negocio_id": negocio, "user_id": uid}
                            sockets.append(canal)
                            propios.append(canal)
                    elif m.get("event") == "access_token":
                        continue  # a renewed token for the joined channel: accepted, with no reply
                    elif m.get("event") == "phx_leave":
                        for canal in [c for c in propios if c["topic"] == m.get("topic")]:
                            sockets.remove(canal)
                            propios.remove(canal)
                ws.enviar({"topic": m.get("topic"), "event": "phx_reply", "ref": m.get("ref"),
                           "join_ref": m.get("join_ref"), "payload": respuesta})
        except (OSError, ValueError):
            pass
        finally:
            with lock:
                for canal in propios:
                    if canal in sockets:
                        sockets.remove(canal)

    def do_GET(self):
        self.atender("GET")

    def do_POST(self):
        self.atender("POST")


def sembrar(ruta):
    with open(ruta, encoding="utf-8") as f:
        seed = json.load(f)
    for n in seed["negocios"]:
        dueno = str(uuid.uuid4())
        users[dueno] = {"email": n["correo"], "clave": n["clave"]}
        nid = str(uuid.uuid4())
        negocios[nid] = {"id": nid, "handle": n["handle"], "nombre": n["nombre"], "owner_id": dueno,
                         "estado": "inactive", "vence": None}
        if n.get("admin"):
            admins.add(dueno)


def main():
    global ARGS
    p = argparse.ArgumentParser(description="Stand-in for the app's Supabase backend.")
    p.add_argument("--seed", required=True, help="JSON file with the businesses and their owners")
    p.add_argument("--port", type=int, default=54321)
    p.add_argument("--anon-key", default="anon-garradex-local")
    p.add_argument("--access-ttl", type=int, default=3600, help="seconds an access token lives")
    p.add_argument("--verbose", action="store_true")
    ARGS = p.parse_args()
    sembrar(ARGS.seed)
    servidor = ThreadingHTTPServer(("127.0.0.1", ARGS.port), Handler)
    servidor.daemon_threads = True
    print(f"supabase stand-in listening on http://127.0.0.1:{ARGS.port}", flush=True)
    servidor.serve_forever()


if __name__ == "__main__":
    main()
