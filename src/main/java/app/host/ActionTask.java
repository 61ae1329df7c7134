package app.host;

public class ActionTask {
}
