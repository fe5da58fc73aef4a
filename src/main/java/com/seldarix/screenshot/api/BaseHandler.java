/*
 * Adapts SAX to a simpler per-tag protocol: subclasses get startElement(name) on each opening tag
 * and endElement(name, text) on each closing tag, then expose what they built through getResult.
 * Character data is buffered between closing tags, and an optional indented tag trace can be
 * logged.
 */
package com.seldarix.screenshot.api;

import com.seldarix.screenshot.bean.StringLinkedList;
import com.seldarix.screenshot.util.Logger;
import com.seldarix.screenshot.util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler<T> extends DefaultHandler {
    private StringLinkedList stringLinkedList;
    private StringLinkedList tabLinkedList;
    private String tag = "    ";
    /**
     * Must be set before parsing starts, because tabLinkedList is created only in startDocument
     * when this is true.
     */
    private boolean showLog = false;

    public BaseHandler<T> setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        if (showLog) {
            tabLinkedList = new StringLinkedList();
        }
        // A fresh text buffer for each document, so the buffer starts empty on a reparse.
        stringLinkedList = new StringLinkedList();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        localName = StringUtil.isBlank(localName) ? qName : localName; // 非命名空间解析器只给出 qName
        if (showLog) {
            // One indent unit is pushed per open element and popped at its close, so the log
            // indent follows nesting depth.
            tabLinkedList.addLast(tag);
            Logger.e(tabLinkedList.toString() + "<" + localName + ">");
        }
        startElement(localName);

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        localName = StringUtil.isBlank(localName) ? qName : localName;
        if (showLog) {
            if (!StringUtil.isBlank(stringLinkedList.toString())) {
                tabLinkedList.addLast(tag);
                Logger.e(tabLinkedList.toString() + stringLinkedList.toString());
                tabLinkedList.removeLast();
            }
            Logger.e(tabLinkedList.toString() + "</" + localName + ">");
            tabLinkedList.removeLast();
        }
        // The buffer is cleared after every closing tag, so a parent's value is only the text
        // after its last child: <a><b>x</b>y</a> gives b the value x and a the value y.
        endElement(localName, stringLinkedList.toString());
        stringLinkedList.clear();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one text node in several calls; each piece is trimmed before it is
        // buffered.
        stringLinkedList.addLast(new String(ch, start, length).trim());
    }

    protected abstract void endElement(String localName, String value);

    protected abstract T getResult();

    protected abstract void startElement(String localName);
}
