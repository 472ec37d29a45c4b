#!/usr/bin/env python3
"""Stand-in for the study server that the app talks to, which can't be had here.

Written from the app's own callers (network/ and StudyRepository). It serves the words of
words.json beside it at GET /api/words and keeps uploaded study records by clientUuid at
POST /api/study-history/bulk, in memory. Both want the X-API-KEY header.

Usage: python3 stubs/study_server.py PORT API_KEY
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path

WORDS_FILE = Path(__file__).with_name("words.json")
records = {}


class StudyHandler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def authorized(self):
        if self.headers.get("X-API-KEY") == self.server.api_key:
            return True
        self.answer(401, {"error": "X-API-KEY가 없거나 틀립니다."})
        return False

    def do_GET(self):
        if self.path != "/api/words":
            return self.answer(404, {"error": "not found"})
        if self.authorized():
            self.answer(200, {"items": json.loads(WORDS_FILE.read_text(encoding="utf-8"))})

    def do_POST(self):
        if self.path != "/api/study-history/bulk":
            return self.answer(404, {"error": "not found"})
        if not self.authorized():
            return
        length = int(self.headers.get("Content-Length", 0))
        items = json.loads(self.rfile.read(length))["items"]
        results = []
        for item in items:
            inserted = item["clientUuid"] not in records
            if inserted:
                records[item["clientUuid"]] = item
                print("kept", json.dumps(item, ensure_ascii=False), flush=True)
            results.append({
                "inserted": inserted,
                "clientUuid": item["clientUuid"],
                "localHistoryId": item["localHistoryId"],
            })
        saved = sum(1 for result in results if result["inserted"])
        self.answer(200, {"savedCount": saved, "duplicateCount": len(results) - saved, "results": results})


if __name__ == "__main__":
    if len(sys.argv) != 3:
        sys.exit("usage: python3 stubs/study_server.py PORT API_KEY")
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), StudyHandler)
    server.api_key = sys.argv[2]
    print(f"study server stand-in on http://127.0.0.1:{sys.argv[1]}", flush=True)
    server.serve_forever()
