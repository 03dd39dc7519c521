# Stand-in for the content update's two hosts, updates.example (the remote version number) and
# www.content-host.example (html_versioning.plist, pages, icons, style sheets, DataModelInfo.sqlite).
# A plain HTTP file server on 127.0.0.1 that answers as an HTTP proxy: the JVM's
# http.proxyHost/http.proxyPort send the app's requests here, each with an absolute URI
# (GET http://updates.example/mobileapp/aversion.txt) and a Host header. The file served is
# FOLDER/<host>/<path>; a missing file gets 404.
#
#     python3 stubs/content_host.py PORT FOLDER

import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit


class Handler(BaseHTTPRequestHandler):

	def find(self):
		url = urlsplit(self.path)
		host = (url.hostname or self.headers.get("Host", "").split(":")[0]).lower()
		root = os.path.realpath(ROOT)
		path = os.path.realpath(os.path.join(root, host, unquote(url.path).lstrip("/")))
		if host and path.startswith(root + os.sep) and os.path.isfile(path):
			return path
		return None

	def do_GET(self):
		path = self.find()
		if path is None:
			self.send_error(404)
			return
		with open(path, "rb") as f:
			data = f.read()
		self.send_response(200)
		self.send_header("Content-Type", "application/octet-stream")
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)


if __name__ == "__main__":
	if len(sys.argv) != 3:
		sys.exit("usage: content_host.py PORT FOLDER")
	ROOT = sys.argv[2]
	server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
	print("serving %s on 127.0.0.1:%d" % (ROOT, server.server_port), flush=True)
	server.serve_forever()
