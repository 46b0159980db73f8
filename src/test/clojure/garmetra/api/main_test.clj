(ns garmetra.api.main-test
  (:require [clojure.test :refer [deftest is testing]]
            [garmetra.api.test-http :refer [send-request start]])
  (:import (clojure.lang Var)))

(def seen (atom nil))

(defn recording-handler
  [request]
  (reset! seen request)
  {:status 201
   :headers {"Content-Type" "text/plain; charset=utf-8"}
   :body "créé"})

(deftest serves-a-named-handler
  (let [{:keys [out port]} (start "garmetra.api.main" "garmetra.api.main-test/recording-handler" "0")]
    (is (re-find #"Serving garmetra.api.main-test/recording-handler on port \d+" out))
    (is (= {:status 201 :content-type "text/plain; charset=utf-8" :body "créé"}
           (send-request port "POST" "/notes?tag=a%20b&x=1" "héllo")))
    (is (= {:request-method :post :uri "/notes" :query-string "tag=a%20b&x=1" :body "héllo"}
           @seen))))

(deftest refuses-a-name-that-names-no-var
  (testing "an unknown var in a loaded namespace"
    (is (thrown-with-msg? IllegalArgumentException #"No var named garmetra.api.main-test/missing"
                          (start "garmetra.api.main" "garmetra.api.main-test/missing" "0"))))
  (testing "no name at all"
    (is (thrown-with-msg? IllegalArgumentException #"Usage"
                          (start "garmetra.api.main")))))

(deftest object-methods-fall-back-to-object
  (let [a (new garmetra.api.main)
        b (new garmetra.api.main)
        fn-var #(Var/internPrivate "garmetra.api.main" %)]
    (is (= (System/identityHashCode a) (.hashCode a)))
    (is (= (str "garmetra.api.main@" (Integer/toHexString (.hashCode a))) (.toString a)))
    (is (.equals a a))
    (is (not (.equals a b)))
    (is (thrown? CloneNotSupportedException (.clone a)))
    (with-redefs-fn {(fn-var "-toString") (fn [_] "bound toString")
                     (fn-var "-hashCode") (fn [_] 4294967297)}
      #(do (is (= "bound toString" (.toString a)))
           (is (= 1 (.hashCode a)))))))
