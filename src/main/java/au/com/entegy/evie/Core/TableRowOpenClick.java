package au.com.entegy.evie.Core;

public class TableRowOpenClick {
}
