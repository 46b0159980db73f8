(ns examples.handler.main-test
  (:require [clojure.test :refer [deftest is]]
            [garmetra.api.test-http :refer [send-request start]]))

(deftest greets-over-http
  (let [{:keys [port]} (start "examples.handler.main" "0")]
    (is (= {:status 200 :content-type "text/plain; charset=utf-8" :body "Hello, Ada Lovelace!"}
           (send-request port "GET" "/hello?name=Ada%20Lovelace")))
    (is (= "Hello, world!" (:body (send-request port "GET" "/hello"))))
    (is (= {:status 404 :content-type nil :body "Not found"}
           (send-request port "GET" "/other")))))
