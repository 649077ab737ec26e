/*
 * Streams indented XML to a Writer one element at a time, keeping only the chain of open elements
 * in memory. A caller opens an element with element, adds its attributes with attribute and closes
 * it with pop. An opening tag is written only when its first child is started or it is popped, so
 * attributes can be added until then. For example element("a"), attribute("x", 1), element("b"),
 * pop(), pop() writes <a x="1">, then a tab and <b/>, then </a>, each on its own line.
 */
package fi.braretec.net;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class FastXMLWriter {
    /**
     * Head of the pending attribute chain; the node is reused, and its set flag tells whether it
     * currently holds an attribute.
     */
    private Attribute attrs;
    /**
     * Deepest open element; its parent links lead back to the first element started.
     */
    private Element current;
    private final Writer writer;
    private int indent;
    /**
     * Shared by indent, Attribute.toBuilder and Element.toString; each clears it first, so every
     * result is turned into a String before the next use.
     */
    private StringBuilder builder;

    /**
     * Creates a xml writer to the given file.
     */
    public FastXMLWriter(File file) throws UnsupportedEncodingException, FileNotFoundException {
        this(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    }

    /**
     * Flushes and closes the stream.
     */
    public void close() throws IOException {
        writer.close();
    }

    public FastXMLWriter(Writer writer) {
        this.writer = writer;
        indent = 0;
        attrs = new Attribute();// for speedup lets keep one allocated at all times.
        builder = new StringBuilder();
    }

    /**
     * Starts a new xml element. Element won't be written to the stream until all its attributes are set.
     */
    public FastXMLWriter element(String name) throws IOException {
        Element e = new Element(name);
        if (current == null) current = e;
        else {
            current.child = e;
            e.parent = current;
            // Starting a child forces the parent's opening tag out with the pending attributes and
            // no self-close, since child is now set; a parent already printed is not written
            // again.
            if (!current.printed) {
                writer.write(indent(indent));
                writer.write(current.toString());
                writer.write("\n");
            }
            current = e;
            ++indent;
        }
        return this;
    }

    /**
     * Closes the current element.
     */
    public FastXMLWriter pop() throws IOException {
        if (current != null) {
            // An unprinted element never got a child, so it is written as a self-closing tag; a
            // printed one with printClosing set gets its closing tag instead.
            if (!current.printed || current.printClosing) {
                writer.write(indent(indent));
                writer.write(current.toString());
                writer.write("\n");
            }
            // The root has no parent, so popping it leaves it current and the indent unchanged.
            if (current.parent != null) {
                current = current.parent;
                --indent;
            }
        }
        return this;
    }

    /**
     * Adds a new attribute to the latest element(not an element that was closed and can't be changed).
     */
    public FastXMLWriter attribute(String name, Object value) {
        // The attribute waits in the pending chain and is written with the next tag printed, so it
        // must be added before that element's first child or pop; a null value is written as the
        // text null.
        attrs.addAttribute(name, value == null ? "null" : value.toString());
        return this;
    }

    private String indent(int indents) {
        builder.delete(0, builder.length());
        for (int i = 0; i < indents; i++) {
            builder.append("\t");
        }
        return builder.toString();
    }

    private class Attribute {
        private Attribute friend;
        private String name, value;
        private boolean set;

        public Attribute() {
            set = false;
        }

        public Attribute(String n, String v) {
            name = n;
            value = v;
            set = true;
        }

        public void toBuilder() {
            if (set) {// if exists
                builder.append(" ");
                builder.append(name);
                builder.append("=\"");
                builder.append(value);
                builder.append("\"");
                // Each node is cleared once written, so the reused head and its chain start empty
                // for the next tag.
                set = false;
                if (friend != null) friend.toBuilder();
                friend = null;
            }
        }

        public void addAttribute(String name, String value) {
            if (!set) {// no value set
                set = true;
                this.name = name;
                this.value = value;
            }
            else if (friend == null) friend = new Attribute(name, value);
            else friend.addAttribute(name, value);
        }
    }

    private class Element {
        private Element child, parent;
        private String name;
        /**
         * Set when the opening tag is written with children; from then on toString yields the
         * closing tag.
         */
        private boolean printClosing; // should we print the closing identifier on the element
        public boolean printed;// has this element been printed

        public Element(String name) {
            this.name = name;
        }

        public String toString() {
            builder.delete(0, builder.length());
            if (printClosing) {
                builder.append("</");
                builder.append(name);
                builder.append(">");
                return builder.toString();
            }

            builder.append("<");
            builder.append(name);

            if (attrs != null) attrs.toBuilder();

            if (child != null) { // we have children
                builder.append(">");
                printClosing = true;
            }
            else {
                builder.append("/>");
            }
            printed = true;
            return builder.toString();
        }
    }
}
