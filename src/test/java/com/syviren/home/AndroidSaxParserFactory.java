/*
 * Wraps one JVM parser factory, created by class name, and forwards parser creation and feature
 * settings to it. Namespace awareness is switched on once, in the constructor.
 */
package com.syviren.home;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The JVM's SAX parser made namespace-aware by default, as Android's is: androidsvg (the SVG
 * diagrams) reads element names that way. Chosen with the javax.xml.parsers.SAXParserFactory property.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    /**
     * The concrete class is named instead of calling newInstance(). With the system property
     * pointing at this class, the no-argument lookup would build another AndroidSaxParserFactory,
     * and so on without end.
     */
    private final SAXParserFactory jvm = SAXParserFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);

    public AndroidSaxParserFactory() {
        jvm.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // Each call returns a fresh parser from the wrapped factory, so every parser keeps
        // namespace awareness.
        return jvm.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features are set on the wrapped factory so they apply to the parsers newSAXParser
        // returns.
        jvm.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvm.getFeature(name);
    }
}
