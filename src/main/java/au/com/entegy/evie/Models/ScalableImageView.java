package au.com.entegy.evie.Models;

public class ScalableImageView {
}
