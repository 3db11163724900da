/*
 * Picks one of two header key strings by an int variant fixed at construction.
 */
package app.hunter.com.network;

/**
 * Supplies the value of the X-RALBETEC-KEY header that ApiJsonRequest and HttpFetcher send.
 * Variant 2 is the search service's key.
 */
public class ApiKeyProvider {

	private final int variant;

	public ApiKeyProvider(int variant) {
		this.variant = variant;
	}

	/**
	 * Only variant 2 gives the search key; every other value, including 0 and negatives, falls
	 * back to the default key.
	 */
	public String getKey() {
		// The keys are placeholders, like the other secrets in this tree.
		if (variant == 2) {
			return "YOUR_SEARCH_API_KEY";
		}
		return "YOUR_API_KEY";
	}
}
