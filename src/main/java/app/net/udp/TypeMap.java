/*
 * A raw HashMap that also records a key class and a value class given at construction; the shown
 * code stores and returns them but never checks entries against them.
 */
package app.net.udp;

import java.util.HashMap;

public class TypeMap extends HashMap {
	Class keyType;
	Class valueType;
	
		public TypeMap(Class keyType, Class valueType) {
			
			this.keyType = keyType;
			this.valueType = valueType;
			
		}
		
		public TypeMap(Class keyType, Class valueType, int initialCapacity) {
			super(initialCapacity);
			
			this.keyType = keyType;
			this.valueType = valueType;
			
		}
		
		public Class getKeyType(){
			return keyType;
		}
		
		public Class getValueType(){
			return valueType;
		}
	

}
