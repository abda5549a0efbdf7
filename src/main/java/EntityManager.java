import javax.microedition.lcdui.Graphics;

/**
 * 实体管理器接口，定义游戏中实体创建、管理和绘制的核心方法
 */
public interface EntityManager {
	/**
	 * 创建游戏实体的方法
	 * 
	 * @param type 实体类型标识符
	 * @param x 实体X坐标
	 * @param y 实体Y坐标
	 * @return 返回创建的MapObject类型实体对象
	 */
	MapObject createEntity(int type, int x, int y);

	/**
	 * 添加现有的游戏实体方法
	 * 
	 * @param entity 待添加的MapObject类型实体对象
	 */
	void addEntity(MapObject entity);

	/**
	 * 绘制游戏实体方法
	 * 
	 * @param entity 待绘制的MapObject类型实体对象
	 * @param g 用于绘制实体的Graphics类型对象
	 */
	void paintEntity(MapObject entity, Graphics g);

	/**
	 * 绘制游戏实体覆盖层(Overlay)方法
	 * 
	 * @param entity 待绘制覆盖层的MapObject类型实体对象
	 * @param g 用于绘制实体覆盖层的Graphics类型对象
	 */
	void paintOverlay(MapObject entity, Graphics g);
}
