(ns examples.handler.main
  "An example handler for garmetra.api.main: greets on /hello, answers 404 elsewhere."
  (:require [garmetra.api.main :as api])
  (:import (java.net URLDecoder)))

(defn- query-param
  [query-string param]
  (some (fn [pair]
          (let [[k v] (.split ^String pair "=" 2)]
            (when (= param (URLDecoder/decode ^String k "UTF-8"))
              (URLDecoder/decode (str v) "UTF-8"))))
        (when query-string (.split ^String query-string "&"))))

(defn handler
  [{:keys [uri query-string]}]
  (if (= "/hello" uri)
    {:status 200
     :headers {"Content-Type" "text/plain; charset=utf-8"}
     :body (str "Hello, " (or (query-param query-string "name") "world") "!")}
    {:status 404
     :body "Not found"}))

(defn -main
  [& [port]]
  (api/-main "examples.handler.main/handler" port))
