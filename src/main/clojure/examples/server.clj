(ns examples.server
  "An example of starting a server from code: echoes each request's method, path and body."
  (:require [garmetra.api.main :refer [serve]]))

(defn -main
  [& [port]]
  (let [server (serve (fn [{:keys [request-method uri body]}]
                        {:status 200
                         :headers {"Content-Type" "text/plain; charset=utf-8"}
                         :body (str (name request-method) " " uri "\n" body)})
                      (Integer/parseInt (or port "8080")))]
    (println "Echo server on port" (.getPort (.getAddress server)))
    server))
