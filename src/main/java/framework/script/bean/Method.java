package framework.script.bean;

/**
 * A method of a script file: its name, its parameter count and the line it starts at.
 */
public class Method {
	public String name;
	public int params;
	public int entranceLine;

	public Method(String name, int params, int entrance) {
		this.name = name;
		this.params = params;
		this.entranceLine = entrance;
	}
}
