package app.model;

/**
 * One configuration setting stored in the collection's database: a key with its value.
 */
public class CoinEntity {

	public String key;
	public String value;

	public CoinEntity() {
	}

	public CoinEntity(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
