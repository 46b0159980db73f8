(ns garmetra.api.main
  "Serves a handler function over HTTP with the JDK's own server. A handler takes a request map
  {:request-method, :uri, :query-string, :body} and returns a response map {:status, :headers,
  :body}."
  (:require [clojure.string :as str])
  (:import (com.sun.net.httpserver HttpExchange HttpHandler HttpServer)
           (java.net InetSocketAddress)))

(defn- request
  [^HttpExchange exchange]
  (let [uri (.getRequestURI exchange)]
    {:request-method (keyword (str/lower-case (.getRequestMethod exchange)))
     :uri (.getRawPath uri)
     :query-string (.getRawQuery uri)
     :body (slurp (.getRequestBody exchange) :encoding "UTF-8")}))

(defn- respond
  [^HttpExchange exchange {:keys [status headers body]}]
  (let [bytes (.getBytes (str body) "UTF-8")]
    (doseq [[name value] headers]
      (.add (.getResponseHeaders exchange) name value))
    ;; A length of -1 tells the server that no body follows.
    (.sendResponseHeaders exchange status (if (zero? (alength bytes)) -1 (alength bytes)))
    (with-open [out (.getResponseBody exchange)]
      (.write out bytes))))

(defn serve
  "Starts an HTTP server that hands every request to handler, on port (0 for any free port), and
  returns it."
  [handler port]
  (doto (HttpServer/create (InetSocketAddress. (int port)) 0)
    (.createContext "/" (reify HttpHandler
                          (handle [_ exchange]
                            (respond exchange (handler (request exchange))))))
    (.start)))

(defn -main
  "Serves the handler var named by handler, e.g. examples.handler.main/handler, on port (8080 when
  not given)."
  [& [handler port]]
  (when-not handler
    (throw (IllegalArgumentException.
            "Usage: garmetra.api.main HANDLER [PORT], HANDLER a var name such as examples.handler.main/handler")))
  (let [handler-var (requiring-resolve (symbol handler))]
    (when-not (var? handler-var)
      (throw (IllegalArgumentException. (str "No var named " handler))))
    (let [server (serve handler-var (Integer/parseInt (or port "8080")))]
      (println "Serving" handler "on port" (.getPort (.getAddress server)))
      server)))
