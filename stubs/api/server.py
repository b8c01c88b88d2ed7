"""Stand-in for the VPN API server, which is not part of this project.

Answers GET ip with the caller's address and GET settings, server_free, server_premium and admob
with the JSON files of the data folder (default: data/ beside this file), where {base} becomes
this server's own address; GET flags/<file> serves the flag images there.
Usage: python3 server.py [port] [data folder]"""
import http.server
import json
import os
import sys

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0].strip("/")
        if path == "ip":
            self.answer(json.dumps({"ip": self.client_address[0]}).encode(), "application/json")
        elif path in ("settings", "server_free", "server_premium", "admob"):
            with open(os.path.join(DATA, path + ".json")) as f:
                text = f.read().replace("{base}", "http://%s/" % self.headers["Host"])
            self.answer(text.encode(), "application/json")
        elif path.startswith("flags/") and os.path.isfile(os.path.join(DATA, path)):
            with open(os.path.join(DATA, path), "rb") as f:
                self.answer(f.read(), "image/png")
        else:
            self.send_error(404)

    def answer(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    print("VPN API stand-in on http://127.0.0.1:%d/" % PORT, flush=True)
    http.server.ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
