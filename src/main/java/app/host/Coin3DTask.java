package app.host;

public class Coin3DTask {
}
