package fi.braretec.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * Single-pass XML reader that builds a tree of Element nodes linked by parent, first-child and
 * next-sibling fields. Parser state lives in instance fields and is not reset between calls; the
 * static helpers use a fresh instance for each document.
 */
public class FastXMLReader {
    private Callback callback;  // callback for elements
    private int callbackLevel; // depth of the callback (-1 = every level)
    private Element current, head, xmlInfo;
    private parseState state = parseState.element; // assume we are in the beginning
    private StringReader reader;

    /**
     * Parses the given input stream to for elements and makes them to a tree
     * structure. Will not call any element callbacks
     *
     * @param in
     * @return parsed elements
     */
    public Element parse(InputStream in) {
        return parse(in, null);
    }

    /**
     * Parses the given input stream to for elements and makes them to a tree
     * structure. Will call the callback for every element
     *
     * @param in
     * @param back
     * @return parsed elements
     */
    public Element parse(InputStream in, Callback back) {
        return parse(in, back, -1);
    }

    /**
     * Parses the given input stream to for elements and makes them to a tree
     * structure. Will call the callback for every element on the correct level
     *
     * @param in
     * @param back
     * @param callbackLevel
     * @return parsed elements
     */
    public Element parse(InputStream in, Callback back, int callbackLevel) {
        // Both fields must be set before parseStream runs, because it reads them for every closed
        // element.
        this.callbackLevel = callbackLevel;
        this.callback = back;
        try {
            // Input is always decoded as UTF-8. Decoding or read failures print a stack trace and
            // return null instead of throwing.
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(reader, 8192);
            Element e = parseStream(br);
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the given
            // stream.
            br.close();
            return e;
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the given Reader input to for elements and makes them to a tree
     * structure. Will call the callback for every element on the correct level
     *
     * @param reader
     * @param back
     * @param callbackLevel
     * @return parsed elements
     * @throws IOException
     */
    public Element parse(Reader reader, Callback back, int callbackLevel) throws IOException {
        this.callbackLevel = callbackLevel;
        this.callback = back;

        Element e = parseStream(reader);
        return e;
    }

    /**
     * Parses the given Reader input to for elements and makes them to a tree
     * structure. Will call the callback for every element
     *
     * @param reader
     * @param back
     * @return parsed elements
     * @throws IOException
     */
    public Element parse(Reader reader, Callback back) throws IOException {
        return parse(reader, back, -1);
    }

    /**
     * Parses the given String to for elements and makes them to a tree
     * structure. Will not call any element callbacks
     *
     * @param string
     * @return parsed elements
     */
    public Element parse(String string) {
        this.reader = new StringReader(string);
        try {
            Element e = parse(reader);
            reader.close();
            return e;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the given Reader input to for elements and makes them to a tree
     * structure. Will not call any element callbacks
     *
     * @param reader
     * @return parsed elements
     * @throws IOException
     */
    public Element parse(Reader reader) throws IOException {
        return parse(reader, null); // assume you don't want any callbacks.
    }

    /**
     * Reads in 8192-char chunks. The builder and the flags live outside the chunk loop, so a name
     * or value may span two reads. Text between tags is skipped. Returns the first element opened,
     * or null if none was found.
     */
    private Element parseStream(Reader reader) throws IOException {
        char[] cbuf = new char[8192];
        StringBuilder builder = new StringBuilder();
        boolean openFound = false, attrNameFound = false, attrValueOpenFound = false, xmlInfoFound = false;
        String attibuteName = "";
        // Depth of the open element: 1 inside the root after "<root>", 0 outside it. It is what
        // levelIsCorrect compares against.
        int level = 0;// how deep are we?
        while (true) {
            int len = reader.read(cbuf);
            if (len < 0) {
                break;
            }
            else {
                for (int i = 0; i < len; i++) {
                    char c = cbuf[i];
                    if (state == parseState.element) {
                        // Until a '<' is seen, every character is text content and is discarded.
                        if (!openFound) {
                            if (c == '<') {
                                openFound = true;
                                builder.delete(0, builder.length()); // clear the previous element
                            }
                        }
                        else {
                            // A space ends the tag name. With an empty builder it is a space right
                            // after '<', which is skipped.
                            if (c == ' ') { // attributes found
                                if (builder.length() != 0) {
                                    String name = builder.toString(); // old
                                    // string
                                    // buffer will
                                    // be lost
                                    builder.delete(0, builder.length());
                                    state = parseState.attribute;
                                    // The first tag that began with '?' and has attributes goes to
                                    // xmlInfo and is not attached to the tree, so level stays
                                    // unchanged. For example, <?xml version="1.0"?> gives xmlInfo
                                    // the attribute version=1.0. current is moved to the root when
                                    // the next element opens, because head is still null.
                                    if (xmlInfoFound && xmlInfo == null) {
                                        xmlInfo = new Element("info");
                                        current = xmlInfo;
                                    }
                                    else {
                                        makeElement(name);
                                        ++level;
                                    }
                                }
                            }
                            else if ((c == '/') || (c == '>')) {
                                openFound = false;// look for next element
                                // A '/' right after '<' closes the current element. The tag name
                                // after it is never read or matched, since openFound is now false.
                                if (c == '/') {// exit from the element
                                    if (builder.length() == 0) {
                                        // The callback runs before current moves up, so it
                                        // receives the closed element at its own depth. The root
                                        // reports level 1.
                                        if (callback != null && levelIsCorrect(level)) {
                                            callback.ElementParsed(current);
                                        }
                                        current = current.parent;
                                        --level;
                                    }
                                    else {
                                        String name = builder.toString(); // old
                                        // string
                                        // buffer
                                        // will
                                        // be
                                        // lost
                                        // before
                                        // it
                                        // can
                                        // be
                                        // used
                                        builder.delete(0, builder.length());
                                        Element e = new Element(name);
                                        
                                        if(head!= null) current.addChild(e);// we should always have
                                        // head if
                                        // builder.length isn't 0
                                        else makeElement(name);//if in rare occation head is null then we shouldn't leave this element behind
                                        if (callback != null && levelIsCorrect(level + 1)) callback.ElementParsed(e.parent != null ? e : current);
                                    }
                                }
                                else {
                                    String name = builder.toString(); // old
                                    // string
                                    // buffer
                                    // will
                                    // be
                                    // lost
                                    // before
                                    // it can
                                    // be used
                                    makeElement(name);
                                    ++level;
                                    builder.delete(0, builder.length()); // clear
                                    // the
                                    // buffer
                                }
                            }
                            else if (c == '?' && !xmlInfoFound) {
                                xmlInfoFound = true;
                            }
                            else builder.append(c);
                        }
                    }
                    else { // attributes were found
                        // Spaces before '=' are skipped. The name is everything collected up to
                        // '='.
                        if (!attrNameFound) {
                            if (c != ' ') {
                                if (c == '=') {
                                    attrNameFound = true;
                                    attibuteName = builder.toString();
                                    builder.delete(0, builder.length());
                                }
                                else builder.append(c);
                            }
                        }
                        else {
                            // Only double quotes delimit a value. The value is stored on current
                            // when the closing quote arrives.
                            if (c == '\"') {
                                if (!attrValueOpenFound) {
                                    attrValueOpenFound = true;// value open
                                }
                                else {// value close found
                                    String value = builder.toString();
                                    builder.delete(0, builder.length());
                                    current.setLastAttribute(attibuteName, value);
                                    attrNameFound = false;
                                    attrValueOpenFound = false;
                                }
                            }
                            else builder.append(c);
                        }

                        // This check runs for every character in attribute state outside quotes,
                        // so a '/' or '>' in a value does not end the tag. "/" closes the
                        // element, balancing the ++level done when its name was read.
                        if (!attrValueOpenFound && (c == '/' || c == '>')) {// close attributes
                            state = parseState.element;
                            openFound = false;
                            attrNameFound = false;
                            attrValueOpenFound = false;
                            if (c == '/') {
                                if(callback!= null && levelIsCorrect(level))callback.ElementParsed(current);
                                current = current.parent;
                                level--;
                            }
                        }
                    }
                }
            }
        }
        return head;
    }

    /**
     * -1 matches every depth. Any other value matches exactly one depth, with the root at 1.
     */
    private boolean levelIsCorrect(int level) {
        return (callbackLevel == -1) || level == callbackLevel;
    }

    private enum parseState { // what is our status
        element, attribute
    }

    public interface Callback { // for listening nodes that are closed
        void ElementParsed(Element e);
    }

    /**
     * Children form a singly linked list: child is the first one, each sibling points to the next,
     * and lastChild makes appending constant time.
     */
    public class Element implements Iterable<Element> { // an xml element
        private Element parent, child, sibling, lastChild;
        private Attribute attr, lastAttribute; // the current attribute we are

        // reading
        private String name; // what is the element called(exclude the first '<')
        private int children; // how many children the element has
        /**
         * Each element keeps one iterator, and iterator() rewinds and returns that same object.
         * Two loops started from the same element at once therefore share one position.
         */
        private ElementIterator iterator;

        public Element(String name) {
            this.name = name;
            children = 0;
        }

        /**
         * The child is appended at the end of the list. children counts additions.
         */
        public void addChild(Element c) {
            ++children;
            if (child == null) {
                child = c;
                child.parent = this;
                lastChild = child;
            }
            else {
                Element sib = c;
                sib.parent = this;
                lastChild.sibling = sib;
                lastChild = sib;
            }

        }

        /**
         * This is strictly for the parser. DO NOT USE!
         */
        private void setLastAttribute(String attibuteName, String value) {
            // Parsed attributes are appended in document order with no duplicate check. get
            // returns the first value when a name repeats.
            if (attr == null) {
                attr = new Attribute(attibuteName, value);
                lastAttribute = attr;
            }
            else {
                lastAttribute.friend = new Attribute(attibuteName, value);
                lastAttribute = lastAttribute.friend;
            }
        }

        /**
         * Sets or updates an attribute for this element.
         * 
         * @param attibuteName
         * @param value
         * @return
         */
        public Element setAttribute(String attibuteName, Object value) {
            // A null value throws NullPointerException here.
            return setAttribute(attibuteName, value.toString());
        }

        /**
         * Sets or updates an attribute for this element.
         * 
         * @param attibuteName
         * @param value
         * @return
         */
        public Element setAttribute(String attibuteName, String value) {
            // An existing attribute with the same name has its value replaced. Otherwise the new
            // attribute is appended at the end of the chain.
            if (attr == null) {
                attr = new Attribute(attibuteName, value);
            }
            else {
                attr.addAttribute(attibuteName, value);
            }
            return this;
        }

        @Override
        public Iterator<Element> iterator() {
            if (iterator == null) {
                iterator = new ElementIterator();
            }
            // Iteration starts at this element itself and follows its siblings. Iterating
            // getChildren() therefore walks all children of the parent.
            iterator.setPos(this);
            return iterator;
        }

        /**
         * Getter for the name of the element
         * 
         * @return name of the element
         */
        public String getName() {
            return name;
        }

        /**
         * getter for the first child of this element
         * 
         * @return first child
         */
        public Element getChildren() {
            return child;
        }

        public boolean hasChildren() {
            return child != null;
        }

        public boolean hasAttributes() {
            return attr != null;
        }

        /**
         * Getter for this element's first attribute
         * 
         * @return
         */
        public Attribute getAttributes() {
            return attr;
        }

        public int getChildCount() {
            return children;
        }

        /**
         * Throws NullPointerException when the element has no attributes. Returns null when the
         * name is absent.
         */
        public String getAttribute(String attribute) {
            return attr.get(attribute);
        }

        /**
         * A missing attribute throws here: NullPointerException from Float.parseFloat,
         * NumberFormatException from Integer.parseInt.
         */
        public float getFloat(String attribute) {
            String f = attr.get(attribute);
            return Float.parseFloat(f);
        }

        public int getInt(String attribute) {
            String i = attr.get(attribute);
            return Integer.parseInt(i);
        }

        public int getInt(String attribute, int defaultValue) {
            return (hasAttribute(attribute) ? getInt(attribute) : defaultValue);
        }

        private boolean hasAttribute(String attribute) {
            return (hasAttributes() && attr.get(attribute) != null);
        }

        /**
         * Get the nth child of this element
         * 
         * @param n
         * @return n th child of this element, null if no such child exists
         */
        public Element getChild(int n) {
            if (child == null) return null;
            int index = 0;
            for (Element child : child) {
                if (index == n) return child;
                index++;
            }
            return null;
        }

        /**
         * Returns the first child with the given name
         * 
         * @param name
         * @return the first child with the given name. Null if no such child
         * exists
         */
        public Element getChild(String name) {
            if (child == null) return null;
            for (Element child : child) {
                if (child.getName().equals(name)) return child;

            }
            return null;
        }

        /**
         * Removal is first tried at the shared iterator's current position, which is the case when
         * called during a loop over the children. Otherwise the list is scanned, which moves that
         * iterator onto the element before unlinking it. children is decremented only when the
         * element was found.
         */
        public void remove(Element element) {
            if (child.iterator == null || !child.iterator.remove(element)) {
                for (Element child : child) {
                    if (child == element) {
                        --children;
                        this.child.iterator.remove();
                        break;
                    }
                }
            }
            else --children; // iterator took care of it
        }

        public Element addChild(String name) {
            Element child = new Element(name);
            addChild(child);
            return child;
        }

        public String getAttribute(String attribute, String defaultValue) {
            if (hasAttributes()) {
                String value = getAttribute(attribute);
                return value == null ? defaultValue : value;
            }
            return defaultValue;
        }

        public void removeChild(Element child) {
            remove(child);
        }

        public boolean getBoolean(String attribute, boolean defaultValue) {
            if (hasAttributes()) {
                String value = getAttribute(attribute);
                if (value != null) return Boolean.parseBoolean(value);
            }
            return defaultValue;
        }

        /**
         * Serialises this subtree through FastXMLWriter, one tag per line, indented by tabs.
         */
        public String toString() {
            StringWriter sw = new StringWriter();
            FastXMLWriter xml = new FastXMLWriter(sw);

            try {
                write(xml);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return sw.toString();
        }

        /**
         * The order is fixed: attributes must reach the writer before the first child starts,
         * because the writer prints the opening tag at that moment.
         */
        private void write(FastXMLWriter xml) throws IOException {
            xml.element(name);
            if (hasAttributes()) {
                for (Attribute attr: getAttributes()) {
                	xml.attribute(attr.name,attr.value);
                }
               
            }
            if (hasChildren()) {
                for (Element child: getChildren()) {
                	child.write(xml);
                }

            }
            xml.pop();
        }

        /**
         * Depth-first search that checks each child before that child's descendants. Returns the
         * first match or null.
         */
        public Element getChildByName(String name) {
            if (hasChildren()) {
                for (Element child : getChildren()){
                    if (child.getName().equals(name)) return child;
                    Element e = child.getChildByName(name);
                    if (e != null) return e;
                }
            }
            return null;
        }


    }

    /**
     * The attribute chain is its own iterator. iterator() rewinds the shared iterPos, so nested
     * loops over one chain interfere with each other, and remove() does nothing.
     */
    public class Attribute implements Iterable<Attribute>, Iterator<Attribute> {// an xml attribute
        private Attribute friend, iterPos;
        private String name, value;

        public Attribute(String n, String v) {
            name = n;
            value = v;
        }

        public void addAttribute(String name, String value) {
            // Recursion walks the chain once: the first node with the same name takes the value,
            // otherwise a new node goes at the tail.
            if (this.name.equals(name)) this.value = value;
            else if (friend == null) friend = new Attribute(name, value);
            else {
                friend.addAttribute(name, value);
            }
        }

        public String get(String attribute) {
            return (name.equals(attribute) ? value : (friend != null ? friend.get(attribute) : null));
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public Iterator<Attribute> iterator() {
            iterPos = this;
            return this;
        }

        public boolean hasNext() {
            return (iterPos != null);
        }

        public Attribute next() {
            Attribute ret = iterPos;
            iterPos = iterPos.friend;
            return ret;
        }

        public void remove() {
        }
    }

    public class ElementIterator implements Iterator<Element> {
        private Element next, current, prev;
        private Element parent;

        public boolean hasNext() {
            return next != null;
        }

        /**
         * Calling next() after hasNext() is false throws NullPointerException.
         */
        public Element next() {
            prev = current;
            current = next;
            next = current.sibling;
            return current;
        }

        /**
         * Unlinks the last returned element by linking its predecessor, or the parent's child
         * field, to the following sibling.
         */
        public void remove() {
            if (prev != null) {
                prev.sibling = next;
            }
            else {
                parent.child = current.sibling;
            }
            if (parent != null && parent.lastChild == current) parent.lastChild = prev;
        }

        public void setPos(Element element) {
            next = element;
            parent = element.parent;
            current = null;
        }

        public boolean remove(Element e) {
            if (current == e) {
                remove();
                return true;
            }
            return false;
        }

    }

    public static Element newElement(String name) {
        // Element is an inner class and needs an enclosing reader, so a shared instance is used.
        // Its parser state is never touched by this method.
        return self.new Element(name);
    }

    private static FastXMLReader self = new FastXMLReader();

    /**
     * The first element becomes head. Later ones are appended to current and become current
     * themselves.
     */
    private void makeElement(String name) {
        if (head == null) {
            head = new Element(name);
            current = head;
        }
        else {
            Element child = new Element(name);
            current.addChild(child);
            current = child;
        }
    }

    /**
     * Returns a xml element tree from a file.
     * 
     * @param f
     * @return
     */
    public static FastXMLReader.Element parse(File f) {
        Element ret = null;
        try {
            FileInputStream in = new FileInputStream(f);
            FastXMLReader xml = new FastXMLReader();
            ret = xml.parse(in);
            in.close();
        }
        catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses a xml tree from a string.
     * 
     * @param data
     * @return
     */
    public static FastXMLReader.Element parseString(String data) {
        FastXMLReader xml = new FastXMLReader();
        return xml.parse(data);
    }
}
