/*
 * Runs the emptySessionPath edit from the command line: input path, output path, then true or
 * false.
 */
import xml.edit.EditEmptySessionPath;

public class SetEmptySessionPath {

	public static void main(String[] args) throws Exception {
		new EditEmptySessionPath(args[0], args[1]).execute(Boolean.parseBoolean(args[2]));
	}
}
