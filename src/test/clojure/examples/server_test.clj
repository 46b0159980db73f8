(ns examples.server-test
  (:require [clojure.test :refer [deftest is]]
            [garmetra.api.test-http :refer [send-request start]]))

(deftest echoes-requests
  (let [{:keys [port]} (start "examples.server" "0")]
    (is (= "post /notes\nhi" (:body (send-request port "POST" "/notes" "hi"))))
    (is (= "get /a/b\n" (:body (send-request port "GET" "/a/b"))))))
