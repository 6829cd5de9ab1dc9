/*
 * Tests whether a JVM type descriptor mentions any type from a fixed table of JDK collection and
 * map classes and interfaces. The table holds internal names with slashes. contains wraps each
 * entry as an object descriptor "L...;" and looks for it anywhere in the given string, so a whole
 * method descriptor matches if any parameter or return type is listed.
 */
package ch.welsabex.inf.sp.collections;

public class CollectionFilter {

	/**
	 * Public, static and non-final, so any caller can replace or edit the table that contains
	 * reads.
	 */
	public static String[] list = { "java/util/AbstractCollection", "java/util/AbstractList",
			"java/util/AbstractQueue", "java/util/AbstractSequentialList", "java/util/AbstractSet",
			"java/util/concurrent/ArrayBlockingQueue", "java/util/ArrayList", "javax/management/AttributeList",
			"java/beans/beancontext/BeanContextServicesSupport", "java/beans/beancontext/BeanContextSupport",
			"java/util/concurrent/ConcurrentLinkedQueue", "java/util/concurrent/CopyOnWriteArrayList",
			"java/util/concurrent/CopyOnWriteArraySet", "java/util/concurrent/DelayQueue", "java/util/EnumSet",
			"java/util/HashSet", "javax/print/attribute/standard/JobStateReasons",
			"java/util/concurrent/LinkedBlockingQueue", "java/util/LinkedHashSet", "java/util/LinkedList",
			"java/util/concurrent/PriorityBlockingQueue", "java/util/PriorityQueue",
			"javax/management/relation/RoleList", "javax/management/relation/RoleUnresolvedList", "java/util/Stack",
			"java/util/concurrent/SynchronousQueue", "java/util/TreeSet", "java/util/Vector",
			"java/util/Collection", "java/beans/beancontext/BeanContext",
			"java/beans/beancontext/BeanContextServices", "java/util/concurrent/BlockingQueue", "java/util/List",
			"java/util/Queue", "java/util/Set", "java/util/SortedSet", "java/util/AbstractMap",
			"java/util/jar/Attributes", "java/security/AuthProvider", "java/util/concurrent/ConcurrentHashMap",
			"java/util/EnumMap", "java/util/HashMap", "java/util/Hashtable", "java/util/IdentityHashMap",
			"java/util/LinkedHashMap", "javax/print/attribute/standard/PrinterStateReasons",
			"java/util/Properties", "java/security/Provider", "java/awt/RenderingHints",
			"javax/management/openmbean/TabularDataSupport", "java/util/TreeMap", "javax/swing/UIDefaults",
			"java/util/WeakHashMap", "java/util/concurrent/ConcurrentMap", "java/util/SortedMap" };
	

	public static boolean contains(String name) {
		for (String entry : list) {
			// Plain substring test with the trailing ';' required: "(Ljava/util/List;)V" matches
			// the entry java/util/List, but "Ljava/util/ListIterator;" does not. A null name
			// throws NullPointerException.
			if (name.contains("L" + entry + ";")) {
				return true;
			}
		}

		return false;
	}
}
