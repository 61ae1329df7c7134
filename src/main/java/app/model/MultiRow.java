package app.model;

/**
 * A setting read from another collection's database, copied as it is into this one.
 */
public class MultiRow extends CoinEntity {
}
