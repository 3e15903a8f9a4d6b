package scripting;

public class ScriptEngine {
}
