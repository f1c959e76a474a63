package framework.script;

public class ShowDialog implements ExtendScInterface{

	@Override
	public void execute(Script script) {
		// Both arguments go through getIntValue, so either one may be a variable reference.
		int fileIndex = script.getIntValue(0);
		int topicIndex = script.getIntValue(1);
	}

}
