package app.dispatch;

/** StringBuilder helpers. */
public final class BuilderUtils {

	private BuilderUtils() {
	}

	/** Appends each part in turn. */
	public static StringBuilder appendAll(StringBuilder builder, String... parts) {
		for (String part : parts) {
			builder.append(part);
		}
		return builder;
	}
}
