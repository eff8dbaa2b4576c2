/*
 * Marks an empty class Serializable so Java serialization accepts its instances.
 */
package com.syviren.home.data;

import java.io.Serializable;

public class Payload implements Serializable {


}
