// Stand-in for the IM SDK's resource lookup (that part of the SDK is not here): resolves names
// against the host app's own resources and R class.
package imsdk.a.c;

import android.content.Context;

public class b {
	/** The id of resource name of the given type ("layout", "drawable", "id"...), 0 if none. */
	public static int a(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** R.styleable.name of the host app: an attribute array, or null. */
	public static int[] h(Context context, String name) {
		return (int[]) styleable(context, name);
	}

	/** R.styleable.name of the host app: an index into its attribute array, or -1. */
	public static int g(Context context, String name) {
		Object index = styleable(context, name);
		return index == null ? -1 : (Integer) index;
	}

	private static Object styleable(Context context, String name) {
		try {
			return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
