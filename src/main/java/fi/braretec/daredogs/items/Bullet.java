/*
 * Models a fired projectile whose flight, hit reaction and lifetime depend on its BulletType and
 * BulletState. setShooter must run first: it marks the bullet FIRED, stores owner and weapon, and
 * lets setType pick one of five Movement implementations, which update then drives each frame.
 * doTypeDamage reacts once, on the first contact while FIRED, applies the type's effect and moves
 * the bullet to HIT, DROPPING, FOLLOWBEHIND or FOLLOWCENTER. After that, update either pins the
 * bullet to the hit entity or lets it fly on. update returns true when the bullet leaves the level
 * bounds or reaches RECYCLE, and releases any parachute flag on the hit plane then.
 */
package fi.braretec.daredogs.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.characters.Indie;
import fi.braretec.daredogs.characters.SpecialAbility;
import fi.braretec.daredogs.items.weapons.Weapon;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.Airplane;
import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.physics.Circle;
import fi.braretec.daredogs.physics.Forces;
import fi.braretec.daredogs.physics.Movement;

public class Bullet extends Entity
{
	private BulletState state;
	private BulletType type;
	/**
	 * Default gravity-driven movement; it is final so setType, setState and setBMovement can
	 * always switch back to this same instance.
	 */
	private final bulletmovement bmove = new bulletmovement();		//normal projectile movement
	/**
	 * Starts at 10 and is zeroed on the first accepted hit or when setState moves the bullet to
	 * DROPPING, so a spent bullet deals nothing.
	 */
	public int damage;							//our damage!!
	private Weapon shooterWeapon;
	/**
	 * Seconds accumulated by update while in HIT, a follow state, or a Totem's DROPPING/RECYCLE;
	 * several transitions in doTypeDamage reset it to 0.
	 */
	private float hitTime;
	private final followTarget follow;
	/**
	 * Set false when setType picks a special movement; setBMovement sets it true when it switches
	 * back to bmove, so later calls do nothing.
	 */
	private boolean bmoveReset;
	/**
	 * The alternative movements are built once here and reused each time setType selects one.
	 */
	public Bullet()
	{
		super();
		movement = bmove;
		bShape = new Circle(position.x, position.y, 20);
		damage = 10;
		follow = new followTarget();
		floater = new Floater();
		hover = new Hover();
		sinusMovement = new SinusMovement();
	}
	/**
	 * Homing types aim at the enemy when the shooter is the player and at the player otherwise, so
	 * the shooter must be set beforehand. Any other type restores bmove only if another movement
	 * was active; if bmove is already in place, bmoveReset keeps its value.
	 */
	public void setType(BulletType type)
	{
		this.type = type;
		if(type == BulletType.TrailingBomb || type == BulletType.Missile)
		{
			if(shooter == Game.player)follow.setTarget(DaredogsLevel.enemy);
			else follow.setTarget(Game.player);
			movement = follow;
			bmoveReset = false;
			follow.setType(type);
		}
		else if(type == BulletType.Mine1 || type == BulletType.Mine2 || type == BulletType.Mine3)
		{
			movement = floater;
			bmoveReset = false;
		}
		else if(type == BulletType.Hearts)
		{
			movement = sinusMovement;
			bmoveReset= false;
		}
		else if(type == BulletType.Totem)
		{
			movement = hover;
			bmoveReset = false;
		}
		else if(movement != bmove)
		{
			movement = bmove;
			bmoveReset = true;
		}
	}
	/**
	 * The bullet-map cell indices are read before moving and again after, and both pairs go to
	 * validatePosition so the map can track the bullet's cell change.
	 */
	public boolean update(float deltatime)
	{
		int xindex = BulletManager.bulletMap.map.getXIndex(position.x);
		int yindex = BulletManager.bulletMap.map.getYIndex(position.y);
		boolean recycle = false;
		updateDeltaTime(deltatime);
		//Totem specific
		if(type == BulletType.Totem)
		{
			// A triggered totem only counts time; otherwise it triggers when the enemy's squared
			// distance falls under Indie.totemScareRadius, and tells the enemy's AI where the
			// totem is.
			if(state == BulletState.DROPPING || state == BulletState.RECYCLE)hitTime += deltatime;
			else if(DaredogsLevel.enemy.getPosition().dst2(position) < Indie.totemScareRadius)
			{
				state = BulletState.DROPPING;
				hitTime = 0;
				DaredogsLevel.enemy.behAI.setHitByTotem(position);
			}
			updatePosition(deltatime);
		}
		else if(state == BulletState.FOLLOWBEHIND || state == BulletState.FOLLOWCENTER)
		{
			// Following bullets copy the hit entity's position, rotation and flip each frame;
			// FOLLOWBEHIND then passes the position to calcPosCircle with the entity's rotation
			// plus followBehindRot and a radius of 80.
			if(state == BulletState.FOLLOWBEHIND)
			{
				hitTime += deltatime;
				position.x = this.entityHitted.getPositionX();
				position.y = this.entityHitted.getPositionY();
				this.rotation = this.entityHitted.getRotation();
				this.flipped = this.entityHitted.getFlipped();
				MathHelp.calcPosCircle(position, entityHitted.getRotation()+this.followBehindRot, flipped, 80);
				
			}
			else
			{
				hitTime += deltatime;
				position.x = this.entityHitted.getPositionX();
				position.y = this.entityHitted.getPositionY();
				this.rotation = this.entityHitted.getRotation();
				this.flipped = this.entityHitted.getFlipped();
			}
		}
		else
		{
			if(state == BulletState.HIT) hitTime += deltatime;
			//Update rotation
			if(type != BulletType.Missile)
			{
				// Eases rotation toward the velocity angle by 10% of the gap per frame. The two
				// checks unwrap across the ±180 seam: with rotation 170 and a move angle of -170,
				// the target becomes 190, so the step is +2 instead of -34.
				float moveAngle = MathHelp.angle(movement.getSpeed());
				if(rotation > 100 && moveAngle < 0) moveAngle = moveAngle+360;
				if(rotation < -100 && moveAngle > 0) moveAngle = moveAngle-360;
				float angleStep = (moveAngle - rotation)*0.1f*1;
				rotation += angleStep;
			}
			else
			{
				// Missiles take the heading steered by followTarget, which keeps missileRot
				// updated.
				rotation = this.missileRot;
			}
			//Update position
			updatePosition(deltatime);
		}
		//Map validation
		int newXIndex = BulletManager.bulletMap.map.getXIndex(position.x);
		int newYIndex = BulletManager.bulletMap.map.getYIndex(this.position.y);
		BulletManager.bulletMap.map.validatePosition(xindex, yindex, newXIndex, newYIndex, this);
		// Out of bounds means more than 50 units past the top, the bottom or the right edge, or
		// left of the camera's left edge; a Bone leaving also resets the enemy's AI when an enemy
		// exists.
		if(position.y > DaredogsLevel.height+50 || position.y < -50 || position.x > DaredogsLevel.width+50 || position.x < DaredogsLevel.cameraLeft-50)
		{
			recycle = true;
			if(type == BulletType.Bone && DaredogsLevel.enemy != null)
			{
				DaredogsLevel.enemy.behAI.reset();
			}
		}
		if(state == BulletState.RECYCLE) recycle = true;
		// Releases the parachute flag on a hit plane before the bullet is handed back for
		// recycling.
		if(recycle)this.removeParachute();
		return recycle;
	}
	
	
	/**
	 * ------------INFORMATION METHODS-----------------
	 */
	public void setVelocity(float x, float y)
	{
		movement.setVelocity(x, y);
	}
	/**
	 * Also seeds missileRot so a missile starts steering from its launch heading.
	 */
	@Override
	public void setRotation(float rotation)
	{
		this.rotation = rotation;
		missileRot = rotation;
	}
	public BulletType getType()
	{
		return this.type;
	}
	public void setDamage(int damage)
	{
		this.damage = damage;
		this.deltaTime = 0;
	}
	/**
	 * Only a FIRED bullet reacts, and it leaves FIRED at once, so later contacts return false and
	 * leave the target alone. Returns true only for types whose case sets hitResult; stopping,
	 * bouncing and attaching types return false. The game mode is told of every accepted hit,
	 * whatever the type.
	 */
	public boolean doTypeDamage(Entity entityHitted)
	{
		boolean hitResult = false;
		if(state == BulletState.FIRED)
		{
			this.entityHitted = entityHitted;
			this.damage = 0;
			state = BulletState.HIT;
			Bumpable ent = entityHitted.getBumpable();
			Airplane plane = entityHitted.getAirplane();
			switch(type)
			{
			case Fist:
				// Fist bumps with half the bullet's speed, then stops and drops.
				if(ent != null) ent.bump(movement.getSpeedX()*0.5f, movement.getSpeedY()*0.5f, this);
				movement.setVelocity(0,0);
				state = BulletState.DROPPING;
				break;
			case Bottle:
				// Bottle stops but stays in HIT, so update keeps counting hitTime.
				if(ent != null)ent.bump(movement.getSpeedX()*0.2f, movement.getSpeedY()*0.2f, this);
				movement.setVelocity(0,0);
				hitTime = 0;
				break;
			case Grenade:
			case GrenadeToMine:
				if(ent != null)ent.bump(movement.getSpeedX()*0.5f, movement.getSpeedY()*0.5f, this);
				EffectManager.addExplosion(position.x, position.y, 0.5f);
				hitResult = true;
				break;
			case Basic:
				hitResult = true;
				break;
			case TrailingBomb:
			case Missile:
			case Mine1:
			case Mine2:	
			case Mine3:
				if(ent != null)ent.bump(movement.getSpeedX()*0.5f, movement.getSpeedY()*0.5f, this);
				EffectManager.addExplosion(position.x, position.y, 0.5f);
				hitResult = true;
				break;
			case Parachute:
				// A parachute on a plane attaches directly behind it (followBehindRot -180) and
				// flags the plane with a cap of 1.5; on any other entity it just drops.
				if(plane != null)
				{
					plane.speedBoost(0.4f, 2);
					plane.setHitByParachute(true);
					plane.setMaxparachuteSpeed(1.5f);
					rotation = this.entityHitted.getRotation();
					state = BulletState.FOLLOWBEHIND;
					this.hitTime = 0;
					this.followBehindRot = -180;
					this.isParachute= true;
				}
				else
				{
					this.setState(BulletState.DROPPING);
					this.isParachute = false;
				}
				break;
			case WhackHammer:
				// Rotates the shared velocity vector itself by 70 degrees, direction chosen by the
				// shooter's flip, then uses 1.5 times it as a forced bump; target and shooter are
				// both made unable to bump, and the target loses steering for 0.4.
				if(shooter.getFlipped())movement.getSpeed().rotate(70);
				else movement.getSpeed().rotate(-70);
				if(ent != null)
				{
					ent.forceBump(movement.getSpeedX()*1.5f, movement.getSpeedY()*1.5f);
					ent.setNoCanBump();
				}
				Bumpable bumpableOwner = shooter.getBumpable();
				if(bumpableOwner != null) bumpableOwner.setNoCanBump();
				this.entityHitted.setNoSteeringFor(0.4f);
				hitResult = true;
				break;
			case Freeze:
				if(plane != null)
				{
					plane.speedBoost(0.1f, 2);
					plane.setHitByParachute(true);
					plane.setMaxparachuteSpeed(0.4f);
					this.isParachute = true;
				}
				// Shooting is blocked for 2 even when the target is not a plane, and the bullet
				// pins to the target's center.
				this.entityHitted.setNoShooting(2);
				rotation = this.entityHitted.getRotation();
				state = BulletState.FOLLOWCENTER;
				hitTime = 0;
				break;
			case Cannon:
				if(ent != null)ent.additiveBump(movement.getSpeedX()*0.4f, movement.getSpeedY()*0.4f, this);
				hitResult = true;
				break;
			// Plasma pins to the target's center without touching the plane.
			case Plasma:
				state = BulletState.FOLLOWCENTER;
				hitTime = 0;
				break;
			case Bone:
				SpecialAbility.setActive(false);
				hitResult = true;
				break;
			case Hearts:
				if(entityHitted == DaredogsLevel.enemy )DaredogsLevel.enemy.behAI.setHitByHearts(Game.player.getPositionX(), Game.player.getPositionY());
				hitResult = true;
				break;
			case TennisBall:
				if(ent != null) ent.bump(movement.getSpeedX()*0.5f, movement.getSpeedY()*0.5f, this);
				// Rebounds with 20% of the speed, reversing x; DROPPING is assigned directly
				// rather than through setState, so this rebound velocity is kept instead of
				// zeroed.
				movement.setVelocity(-0.2f*movement.getSpeedX(), movement.getSpeedY()*0.2f);
				state = BulletState.DROPPING;
				break;
			case KettleBell:
				if(plane != null)
				{
					plane.speedBoost(0.5f, 2);
					plane.setHitByParachute(true);
					plane.setMaxparachuteSpeed(5f);
					this.entityHitted.setNoSteeringFor(2.5f);
					this.rotation = this.entityHitted.getRotation();
					this.state =  BulletState.FOLLOWBEHIND;
					this.hitTime = 0;
					this.isParachute = true;
					// KettleBell hangs 90 degrees to one side, chosen by the target's flip.
					if(this.entityHitted.getFlipped())this.followBehindRot = 90;
					else this.followBehindRot = -90;
				}
				else
				{
					setState(BulletState.DROPPING);
					this.isParachute = false;
				}
				break;
			case Totem:
				hitResult = true;
				break;
			// Among the declared types only Axe has no case of its own and ends here: small bump,
			// stop, drop.
			default:
				if(ent != null)
				{
					ent.bump(movement.getSpeedX()*0.2f, movement.getSpeedY()*0.2f, this);
				}
				state = BulletState.DROPPING;
				movement.setVelocity(0, 0);
				hitTime = 0;
				break;
			}
			DaredogsLevel.gameMode.bulletHit(this, entityHitted);
		}
		return hitResult;
	}
	public void draw()
	{
		// Drawing is delegated to the weapon, so setShooter must have run first.
		shooterWeapon.drawProjectile(this);
	}
	public float getDelta()
	{
		return deltaTime;
	}
	/**
	 * Owner is stored before setType so homing types can compare it with Game.player.
	 */
	public void setShooter(Unit owner, Weapon weapon)
	{
		this.state = BulletState.FIRED;
		this.shooter = owner;
		this.shooterWeapon = weapon;
		setType(weapon.getBulletType());
		setFlipped(weapon.getflipped());
	}
	public BulletState getState()
	{
		return this.state;
	}
	public float getHitTime()
	{
		return this.hitTime;
	}
	/**
	 * DROPPING falls back to bmove with zero velocity and damage; every call releases the
	 * parachute flag, whatever the new state.
	 */
	public void setState(BulletState state)
	{
		this.state = state;
		if(this.state == BulletState.DROPPING)
		{
			movement = bmove;
			damage = 0;
			setVelocity(0, 0);
		}
		this.removeParachute();
	}
	/**
	 * Clearing isParachute first makes repeat calls do nothing; entityHitted is set whenever the
	 * flag is true, since only doTypeDamage sets it, after storing the hit entity.
	 */
	private void removeParachute()
	{
		if(isParachute)
		{
			isParachute = false;
			Airplane plane = entityHitted.getAirplane();
			if(plane != null)plane.setHitByParachute(false);
		}
	}
	/**
	 * TrailingBomb carries its current homing velocity over; other types keep whatever velocity
	 * bmove last held.
	 */
	public void setBMovement()
	{
		if(!bmoveReset)
		{
			bmoveReset = true;
			movement = bmove;
			if(type == BulletType.TrailingBomb)
			{
				setVelocity(follow.getSpeedX(), follow.getSpeedY());
			}
		}
		
	}
	public Entity getShooter() {return shooter;}
	public Entity getEntityHitted() {return entityHitted;}
	private Entity entityHitted;
	private boolean isParachute;
	private float missileRot;
	public float followBehindRot;
	private final Floater floater;

	private final Hover hover;
	public final SinusMovement sinusMovement;
	private Unit shooter;
	
	/**
	 * Adds gravity's y component times frame time to the velocity; x is never changed here.
	 */
	class bulletmovement implements Movement{
		public Vector2 velocity = new Vector2();
		public bulletmovement(){}
		public Vector2 updateMovement(float deltatime, float rotation)
		{
			Vector2 grav = Forces.Gravity.getEffect();
			velocity.add(0,grav.y*deltatime);
			if(velocity.y < -700) velocity.y = -700;	//Limit falling speed
			return velocity;
		}
		public float getSpeedX() {return velocity.x;}
		public float getSpeedY() {return velocity.y;}
		public Vector2 getSpeed() {return velocity;}
		public void setVelocity(float x, float y)
		{
			velocity.x = x;
			velocity.y = y;
		}
		public float getSpeedScalar() {return 0;	}
	}
	/**
	 * Swings angle between about -50 and 50 at 360 per second and turns the velocity by
	 * angle*deltatime*2 each frame, so the path weaves; at 60 fps and angle 50 that is about 1.7
	 * degrees per frame.
	 */
	class SinusMovement implements Movement{
		private float angle;
		private boolean dir;
		private final Vector2 speed = new Vector2();
		@Override
		public Vector2 updateMovement(float deltatime, float rotation) {
			if(dir)
			{
				angle += 360*deltatime;
				if(angle >  50) dir = false;
			}
			else
			{
				angle -= 360*deltatime;
				if(angle < -50) dir = true;
			}
			speed.rotate(angle*deltatime*2);
			return speed;
		}
		@Override
		public float getSpeedX() {return speed.x;	}
		@Override
		public float getSpeedY() {return speed.y;	}
		@Override
		public Vector2 getSpeed() {return speed;	}
		@Override
		public float getSpeedScalar() {	return 0;}
		@Override
		public void setVelocity(float x, float y)
		{
			this.speed.x = x;
			this.speed.y = y;
			angle = 50;
			dir = false;
		}
	}
	/**
	 * Like Floater but also damps x by 1% per frame, so a totem drifts to a stop while sinking at
	 * most 80.
	 */
	class Hover implements Movement{
		private final Vector2 speed = new Vector2();
		@Override
		public Vector2 updateMovement(float deltatime, float rotation) {
			Vector2 grav = Forces.Gravity.getEffect();
			speed.add(0,grav.y*deltatime);
			speed.x *= 0.99f;
			if(speed.y < -80) speed.y = -80;
			return speed;
		}
		@Override
		public float getSpeedX() {return speed.x;}
		@Override
		public float getSpeedY() {	return speed.y;	}
		@Override
		public Vector2 getSpeed() {	return speed;	}
		@Override
		public float getSpeedScalar() {	return 0;	}
		@Override
		public void setVelocity(float x, float y) {
			this.speed.x = x;
			this.speed.y = y;
		}
		
	}
	/**
	 * Gravity with a low fall cap of 80, used for mines; horizontal speed is kept unchanged.
	 */
	class Floater implements Movement{
		private final Vector2 speed = new Vector2();
		@Override
		public Vector2 updateMovement(float deltatime, float rotation) {
			Vector2 grav = Forces.Gravity.getEffect();
			speed.add(0,grav.y*deltatime);
			if(speed.y < -80) speed.y = -80;
			return speed;
		}

		@Override
		public float getSpeedX() {return speed.x;	}
		@Override
		public float getSpeedY() {return speed.y;	}
		@Override
		public Vector2 getSpeed() {return speed;	}
		@Override
		public float getSpeedScalar() {	return 0;}
		@Override
		public void setVelocity(float x, float y)
		{
			this.speed.x = x;
			this.speed.y = y;
		}
		
	}
	/**
	 * TrailingBomb accelerates toward the target by 10 times the offset per second on each axis,
	 * each clamped to ±500; for example, 100 units away at deltatime 0.02 adds 20. Missiles keep
	 * their speed magnitude and turn toward the target by at most 3 degrees per call, mirroring
	 * the turn into missileRot.
	 */
	class followTarget implements Movement{
		public followTarget(){}
		private final Vector2 speed = new Vector2();
		private Entity target;
		private BulletType type;
		public void setTarget(Entity target) { this.target = target; }
		public Vector2 updateMovement(float deltatime, float rotation)
		{
			if(type == BulletType.TrailingBomb)
			{
				speed.x += (target.getPositionX() - position.x)*10*deltatime;
				if(Math.abs(speed.x) > 500)
				{
					if(speed.x > 0) speed.x = 500;
					else speed.x = -500;
				}
				speed.y += (target.getPositionY() - position.y)*10*deltatime;
				if(Math.abs(speed.y) > 500)
				{
					if(speed.y > 0) speed.y = 500;
					else speed.y = -500;
				}
			}
			else
			{
				float xdist = target.getPositionX() - position.x;
				float ydist = target.getPositionY() - position.y;
				float angleToTarget = MathUtils.atan2(ydist, xdist)*MathUtils.radiansToDegrees;
				float correctionToRotation = MathHelp.angleDifference(angleToTarget, rotation);
				if(correctionToRotation > 3) correctionToRotation = 3;
				if(correctionToRotation < -3) correctionToRotation = -3;
				speed.rotate(correctionToRotation);
				missileRot = missileRot + correctionToRotation;
			}
			
			return speed;
		}
		public float getSpeedX() {return speed.x;	}
		public float getSpeedY() {return speed.y;	}
		public Vector2 getSpeed() {return speed;	}
		public float getSpeedScalar() {return 0;}
		public void setVelocity(float x, float y)
		{
			this.speed.x = x;
			this.speed.y = y;
		}
		public void setType(BulletType type)
		{
			this.type = type;
		}
	}
	/**
	 * FIRED accepts a hit, follow states pin to the hit entity, and RECYCLE makes update return
	 * true.
	 */
	public static enum BulletState
	{
		FIRED,
		HIT,
		DROPPING,
		RECYCLE,
		FOLLOWBEHIND,
		FOLLOWCENTER
	}
	/**
	 * Each value picks a movement in setType and a hit reaction in doTypeDamage.
	 */
	public static enum BulletType
	{
		Fist,
		Parachute,
		Axe,
		Grenade,
		Basic,
		Bottle,
		TrailingBomb,
		Missile,
		Mine1,
		Mine2,
		Mine3,
		Freeze,
		WhackHammer,
		Cannon,
		Plasma,
		Bone,
		Hearts,
		TennisBall,
		KettleBell,
		Totem,
		GrenadeToMine
	}
	
}
