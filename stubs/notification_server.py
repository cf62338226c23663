#!/usr/bin/env python3
"""Stand-in for the game's notification server (stubs/, see README).

Listens on loopback at the app's default address, http://localhost:8765 (or the port given),
prints each registration and push tracking request that it receives, and answers 200.
"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

KINDS = {"/register": "registration", "/track": "push tracking"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        fields = {k: v[0] for k, v in parse_qs(body).items()}
        print(KINDS.get(self.path, self.path), fields, flush=True)
        self.send_response(200)
        self.end_headers()

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print(f"notification server stand-in on http://localhost:{port}", flush=True)
    HTTPServer(("localhost", port), Handler).serve_forever()
