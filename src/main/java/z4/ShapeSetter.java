package z4;

/**
 * A view that shows the shape ShapeFlyer flies (AppCompatShapeView, ShapeView).
 */
public interface ShapeSetter {
    void setShape(int shapeRes);
}
