(ns garmetra.api.test-http
  "Starts a program through its Java class and sends it HTTP requests."
  (:import (clojure.lang Reflector)
           (java.net URI)
           (java.net.http HttpClient HttpRequest HttpRequest$BodyPublishers HttpResponse$BodyHandlers)))

(defn start
  "Calls the static main of class-name with args, as java does, and returns
  {:out what it printed, :port the port it names}."
  [class-name & args]
  (let [out (with-out-str
              (Reflector/invokeStaticMethod ^String class-name "main"
                                            (object-array [(into-array String args)])))]
    {:out out
     :port (some->> out (re-find #"port (\d+)") second Integer/parseInt)}))

(defn send-request
  "Sends method to path on localhost:port, with body when given."
  [port method path & [body]]
  (let [request (-> (HttpRequest/newBuilder (URI. (str "http://localhost:" port path)))
                    (.method method (if body
                                      (HttpRequest$BodyPublishers/ofString body)
                                      (HttpRequest$BodyPublishers/noBody)))
                    (.build))
        response (.send (HttpClient/newHttpClient) request (HttpResponse$BodyHandlers/ofString))]
    {:status (.statusCode response)
     :content-type (.orElse (.firstValue (.headers response) "Content-Type") nil)
     :body (.body response)}))
