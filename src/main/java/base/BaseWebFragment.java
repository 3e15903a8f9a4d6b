package base;

public class BaseWebFragment {
}
