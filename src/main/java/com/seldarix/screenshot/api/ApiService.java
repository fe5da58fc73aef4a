/*
 * Parses XML from a URL or local file on a fresh thread with a caller-supplied BaseHandler, and
 * delivers the handler's getResult to the callback on the main thread through MainRunnable. Also
 * scrapes an app-store page for a package's version string.
 */
package com.seldarix.screenshot.api;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ApiService {
    public static <T> void request(String url, BaseHandler handler, RequestCallback<T> callback) {
        // Each call starts a new thread; onStart and then onFinish reach the callback on the main
        // looper.
        new Thread(new MainRunnable<T>(url, handler, callback) {
            @Override
            public void run() {
                callOnStart();
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // external entities are never needed for the module/version/vip xml
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    SAXParser parser = factory.newSAXParser();
                    // Addresses starting with http are parsed as URIs and those starting with / as
                    // local files; anything else is not parsed, and the handler's current result
                    // is passed on.
                    if (requestUrl.startsWith("http")) {
                        parser.parse(requestUrl, requestHandler);
                    } else if (requestUrl.startsWith("/")) {
                        parser.parse(new File(requestUrl), requestHandler);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and after every caught error, so onFinish is still sent,
                    // possibly with null or a partly built result.
                    callOnFinish(requestHandler.getResult());
                }
            }
        }).start();
    }

    public static String getVersionFromKuAn(String packageName) {
        String version = null;
        try {
            // Blocks for up to the 30 s timeout, so it must be called off the main thread.
            Document doc = Jsoup.connect("https://www.coolapk.com/apk/" + packageName).timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Safari/537.36 Core/1.70.3877.400 QQBrowser/10.8.4506.400")
                    .get();
            Element ele = doc.selectXpath("//span[@class='list_app_info']").first();
            if (ele != null) {
                // ownText keeps only the span's direct text; the result stays null when the fetch
                // fails or no matching span exists.
                version = ele.ownText();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return version;
    }
}
