/*
 * Package-private string constants naming the XML root element, the bean, property and include
 * elements, their id, class, value, name and path attributes, the context file path and an empty
 * namespace.
 */
package org.obtebex.mobile.autumn;

final class AutumnConstants {
    final static String ROOT_ELEMENT = "beans";

    final static String ELEMENT_BEAN = "bean";
    final static String ELEMENT_PROPERTY = "property";
    final static String ELEMENT_INCLUDE = "include";

    final static String ATTRIBUTE_ID = "id";
    final static String ATTRIBUTE_CLASS = "class";
    final static String ATTRIBUTE_VALUE = "value";
    final static String ATTRIBUTE_NAME = "name";
    final static String ATTRIBUTE_PATH = "path";

    final static String AUTUMN_CONTEXT_XML = "/autumnContext.xml";

    final static String NAMESPACE = "";
}
