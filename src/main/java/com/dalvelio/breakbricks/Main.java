package com.dalvelio.breakbricks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.breakout.Ball;
import app.breakout.BrickWall;
import app.breakout.FileStorage;
import app.breakout.GameAudio;
import app.breakout.Paddle;
import app.breakout.Prop;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class Main extends Activity {

	//Variables for the main menu
	public LinearLayout mainMenuLayout;
	public LinearLayout levelLayout;
	public LinearLayout gameLayout;
	
	public Button playButton;
	public Button scoreButton;
	public Button soundButton;
	
	public AdView adView;

	public Activity activity;
	public boolean signedIn;

	//Variables for the game
	public static GameAudio gameState;//Object with data and function for sounds
	public Context context;
	public static FileStorage fileStorage;//Object to work with the saving file
	
	static final int RC_SIGN_IN = 9001;
	static final int RC_SCORES_GOOGLEPLAY = 2;

	public BrickWall bricks;
	public Prop powerUps;
	public Ball ball;
	public Paddle paddle;
	public volatile boolean ballLaunched = false;
	public boolean threadStarted = false;
	public volatile boolean paused = false;
	public Thread gameThread;
	public boolean wasLaunchedBeforePause;
	public boolean wasPausedBeforePause;
	
	//Component of the Game remade with android objects
	public ImageView paddleImage;
	public ImageView ballImage;
	public ImageView brickImage;
	public ImageView powerUpImage;
	/**
	 * Included the ImageView for the paddle (above) so that we can track touch gestures over the ImageView of the paddle
	 * instead of the whole screen.
	 */
	public ImageView paddleTouchView;
	public LinearLayout pauseOverlay;
	public LinearLayout pauseMenu;
	public TextView pauseLabel;
	public Button resumeButton;
	
	//Display components
	public TextView levelLabel;
	public TextView levelText;
	public TextView scoreLabel;
	public TextView scoreText;
	
	public ImageView lifeIcon1;
	public ImageView lifeIcon2;
	public ImageView lifeIcon3;
	
	//The ad that will show at the end of the game
	public InterstitialAd interstitialAd;
	
	//components of the menu for levels
	public Button[] levelButtons;
	public Button firstPageButton;
	public Button nextPageButton;
	
	//boolean variables
	public boolean smallBall;
	
	//We use a handler to do work on the screen when we're not on the thread
	public Handler handler = new Handler(){
		
		//This function will be executed sometime in the future after the message is 
		//sent by GameThread
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			//In the message, retrieve the stored or set data by the thread
			Bundle bundle = msg.getData();
			//get the variable we need
			int message = bundle.getInt("myValue", 0);
			
			// Message codes from GameThread: 1 redraw bitmaps, 2 brick or wall sound, 3 paddle
			// sound, 4 refresh score, 5 submit score, 6 game over, 7 level cleared. The thread
			// cannot touch views, so every visible change goes through this switch.
			switch(message){
			
				case 1:
					//update the showed bitmap when something in the bitmap model changed
					brickImage.setImageBitmap(bricks.getBmp());
					powerUpImage.setImageBitmap(powerUps.getBmp());
					ballImage.setImageBitmap(ball.getBmp());
					paddleImage.setImageBitmap(paddle.getBmp());
					break;
				
				case 2:
					//Play a sound when the ball bounced with a brick or a side
					gameState.playSound(gameState.brickSound);
					break;
				
				case 3:
					//Play a sound when the ball bounced with the paddle
					gameState.playSound(gameState.stickSound);
					break;
					
				case 4:
					//Update the score text
					scoreText.setText(String.valueOf(gameState.bricksDestroyed));
					break;
					
				case 5:
					//save Score
                    try
                    {
                        // The score is read back from the label that case 4 keeps in step with
                        // bricksDestroyed. A parse or submit failure is ignored.
                        int vPoints = Integer.parseInt(scoreText.getText().toString());
                        submitScore(vPoints);
                    }
                    catch (Exception e)
                    {
                    }
                    break;
				
				case 6:
					// The interstitial, if one is already loaded, is shown before the game-over
					// dialog. Retry rebuilds the level through startLevel(), which also loads the
					// next ad.
					showInterstitialAd();
					//If the message is 6, it means that the user lost all lives and the game is over.
					AlertDialog.Builder gameOverAlert = new AlertDialog.Builder( Main.this );
					gameOverAlert.setTitle(R.string.game_code_GameOver);
					//option to retry the same level
					gameOverAlert.setPositiveButton(R.string.game_code_Retry, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startLevel();
						}
					});
					gameOverAlert.setNegativeButton(R.string.game_code_BackLevelMenu, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ballLaunched = false;
							paused = true;
							
							//Generate the level menu
							setupLevelButtons();
							
							//change the LinearLayout showed
							mainMenuLayout.setVisibility(View.INVISIBLE);
							levelLayout.setVisibility(View.VISIBLE);
							gameLayout.setVisibility(View.INVISIBLE);
							
							//animate the transition
							gameState.animateViews(context, levelLayout, gameLayout, R.anim.in_from_left, R.anim.out_to_right);
						}
					});
					
					//display the built AlertDialog
					gameOverAlert.show();
					break;
				// Advances to the next level. After level 50 it wraps to 1, and since 1 is never
				// above the unlocked level, nothing is saved in that case.
				case 7:
					//handle completed level
					
					//Increase the difficulty
					gameState.difficulty++;
					
					if(gameState.difficulty > 50)
						gameState.difficulty = 1;
					
					//Only when is the current difficulty is higher than the old one...
					//Then it's time to write on the file the new difficulty unlocked
					if(gameState.difficulty > gameState.level){
						//retrieve the configuration saved data
						String data = fileStorage.loadText(Main.this, gameState.configFile);
						
						//If the result is empty that means this is the first execution of the game
						if(data.length() == 0){
							// The config file holds "sound;unlockedLevel;". An empty file is
							// treated as sound on with level 1 unlocked.
							data = "1;1;";
							
							//save the new data with the first level unlocked
							fileStorage.saveText(Main.this, gameState.configFile, data);
						}
						//split the result obtained by the data into the variable
						String[] variables = data.split(";");
						
						// The unlocked level comes from the file, not from gameState.level. Once
						// the file says 50 or more, the level stays at 50. For example, clearing
						// level 7 with 7 unlocked gives difficulty 8 and writes "1;8;" when sound
						// is on.
						if(Integer.parseInt(variables[1]) >= 50)
							gameState.level = 50;
						else
							gameState.level = gameState.difficulty;
						
						// Keeps the saved sound flag in field 0 and writes only the new unlocked
						// level.
						data = variables[0] + ";" + String.valueOf(gameState.level) + ";";
						
						//remove the old data
						fileStorage.deleteData(Main.this, gameState.configFile);
						//save the new data
						fileStorage.appendText(Main.this, gameState.configFile, data);
					}
					//Generate the level completed alert, but this time we offer a next level button without
					//coming back to the level menu
					AlertDialog.Builder levelCompleteAlert = new AlertDialog.Builder( Main.this );
					levelCompleteAlert.setTitle(R.string.game_code_Complete);
					
					//option to continue with the next level
					levelCompleteAlert.setPositiveButton(R.string.game_code_NextLevel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//restore the brick previous quantity that was removed by the 
							//startLevel() function.
							int oldBricks = gameState.bricksDestroyed;
							// startLevel() resets lives to 3 and the score to 0, so both are saved
							// here and restored afterwards. The extra life makes up for the one
							// taken at the next launch. Leaving a level with 1 life starts the
							// next with 2. Lives are not capped, and above 3 updateLifeIcons()
							// leaves the three balls drawn by startLevel().
							int oldLifes = gameState.lives + 1;
							//open the new level
							startLevel();
							
							//Set the previous score
							gameState.bricksDestroyed = oldBricks;
							scoreText.setText(String.valueOf(gameState.bricksDestroyed));
							
							//Set the previous lifes
							gameState.lives = oldLifes;
							updateLifeIcons();
						}
					});
					
					//display the built AlertDialog
					levelCompleteAlert.show();
					break;
				default:
					break;
			
			}
		}
	};
	
	/**
	 * Game loop. It runs until onDestroy() interrupts it and advances the game only while
	 * ballLaunched is true. Pausing just clears that flag.
	 */
	public class GameThread extends Thread{
		@Override
		public void run(){
			super.run();
			
			// The loop ends when the thread is interrupted. startLevel() guards with threadStarted
			// so only one loop ever runs per activity.
			while(true){
				//if the ball is launched, meaning is really playing the game
				if(ballLaunched){
					//move the power-ups down the screen
					powerUps.fall(3);
					//check if a falling power-up collide with the paddle
					handleGameEvent(powerUps.checkStickCollision(paddle));
					
					/*
					 * ball.move() moves the ball one step and returns 0 when nothing special happened,
					 * 1 to 3 when it bounced off a side and 4 when it went down the screen
					 */
					switch(ball.move()){
						case 0:
							//Check the collision with the paddle
							if(ball.bounceOffStick(paddle) && gameState.soundEnabled){
								postMessage(3);
							}
							
							//handle the collision with the bricks
							int[] returnValues = ball.checkBrickCollisions(bricks);
							//check if it actually did hit a brick
							if(returnValues[1] == 1 && gameState.soundEnabled){
								//Send sound to play Hit Brick sound
								postMessage(2);
							}
							//Then check if it actually destroyed some brick
							if(returnValues[0] > 0){
								//Destroyed a brick, aka, score
								gameState.bricksDestroyed += returnValues[0];
								// bricksDestroyed doubles as the score. Power-ups add 20 on top of
								// the bricks destroyed.
								postMessage(4);
								//update the bricks bitmap
								bricks.update();
								
								//Now check of the level has been cleared
								if(bricks.isCleared()){
									//stop the game
									ballLaunched = false;
									// Setting paused stops touch input from moving the paddle or
									// relaunching while the level-complete dialog is up.
									paused = true;
									
									//reset the power-up object so that it doesn't appear
									//in the victory screen
									powerUps.type = 0;
									
									//The handler shows the level completed menu
									postMessage(7);
								}else{
									//There are still bricks left, a power-up may drop from the ball position
									powerUps.spawnAt(ball.x, ball.y);
								}
							}
							break;
						// Cases 1 and 2 fall through to 3, so all three walls share the brick
						// sound.
						case 1:
							//bounced on left side
						case 2:
							//bounced on right side
						case 3:
							//bounced on top side
							if(gameState.soundEnabled){
								postMessage(2);
							}
							break;
						// Lives are taken at launch, not here. With 3 lives a level gets three
						// launches, and losing the ball with 0 left ends the game.
						case 4:
							//lost, if still has lifes, then put the ball back on the paddle so that the user can move it
							//Otherwise, GameOver.
							if(gameState.lives > 0){
								ballLaunched = false;
								
								// The ball is parked on the paddle until the next touch release
								// relaunches it.
								ball.setVelocity(0, 0);
								// Integer division happens first. With a height of 1920 this is 32
								// * 51 - 6 = 1626. The same formula is used when the touch handler
								// drags the ball along with the paddle.
								ball.setPosition(paddle.x, gameState.screenHeight / 60 * 51 - 6);
							}else{
								//pause the thread
								ballLaunched = false;
								// Code 5 is posted before 6, so the score is submitted before the
								// game-over dialog appears.
								paused = true;
								//reset the power-up falling element
								powerUps.type = 0;
								
								//send the message to save the score
								postMessage(5);
								//send the message to indicate that it lost
								postMessage(6);
							}
							break;
					}
					
					//After any change had been done to movements and collision, we redraw the ball image
					ball.draw();
					//send message to the handler since we are on a different thread
					postMessage(1);//1 for updating the bitmaps
				}
				//Sleep for some time
				try {
					// Sleeping 24 ms per tick caps the loop at about 41 ticks per second. Each
					// tick moves the ball one step, so ball speed depends on this value.
					sleep(24);
				}catch(InterruptedException e){
					return;
				}
			}
		}
		
		/**
		 * A new Bundle is built for each message because the handler reads the code from the
		 * "myValue" key. A missing key is read as 0, which the handler ignores.
		 */
		public final void postMessage(int index){
			//Save a value for the message to be sent to the handler
			Bundle data = new Bundle();
			data.putInt("myValue", index);
			
			Message msg = new Message();
			msg.setData(data);
			handler.sendMessage(msg);
		}

		/**
		 * Applies a caught power-up. Code 0 does nothing, 1 and 2 change the paddle size, and 3
		 * and 4 change the ball size.
		 */
		public final void handleGameEvent(int eventCode) {
			/*
			 * Power-ups
			 * 0 == nothing
			 * 1 == larger paddle
			 * 2 == shorter paddle
			 * 3 == ball of size screenWidth / 32
			 * 4 == ball of size screenWidth / 64
			 * Every caught power-up gives 20 points
			 */
			switch (eventCode)
			{
				case 1:
				case 2:
				{
					gameState.bricksDestroyed += 20;
					postMessage(4);
                    powerUps.type = 0;//No more powerup on the screen
					
					// Paddle half-widths come in three steps of screenWidth/16. On a 1080-wide
					// screen these are 67, 134 and 201. Sizes are compared for equality, so any
					// other width stays unchanged.
					int oldX = paddle.x;
					int oldY = paddle.y;
					int oldSize = paddle.halfWidth;
					int smallSize = gameState.screenWidth/16 * 1;
					int normalSize = gameState.screenWidth/16 * 2;
					int bigSize = gameState.screenWidth/16 * 3;
					int newSize;
					
					if(eventCode == 1){
						//Grow the paddle by one step
						if(oldSize == smallSize)
							newSize = normalSize;
						else if(oldSize == normalSize)
							newSize = bigSize;
						else
							newSize = oldSize;
					}else{
						//Shrink the paddle by one step
						if(oldSize == smallSize)
							newSize = oldSize;
						else if(oldSize == normalSize)
							newSize = smallSize;
						else if(oldSize == bigSize)
							newSize = normalSize;
						else
							newSize = oldSize;
					}
					
					// The paddle is replaced rather than resized. The old position is kept and the
					// height is screenHeight/60.
					paddle = new Paddle(context, gameState.screenWidth, gameState.screenHeight, oldX, oldY, newSize, gameState.screenHeight / 60);
					break;
				}
				case 3:
				case 4:
				{
					gameState.bricksDestroyed += 20;
					postMessage(4);//+20 score
                    powerUps.type = 0;//No more powerup on the screen
					
                    //The ball already has the requested size
                    if(eventCode == 3 && !smallBall)
                    	break;
                    else if(eventCode == 4 && smallBall)
                    	break;
					
                    //Generate the new ball based on the existing one and keep its velocity
                    // smallBall is true exactly when the ball was built with screenWidth/64, so
                    // code 3 means /32 and code 4 means /64. If the ball already has that size,
                    // only the 20 points are given.
                    int x = ball.x;
                    int y = ball.y;
                    int dx = ball.dx;
                    int dy = ball.dy;
                    // Position and velocity are copied before the swap. The new ball gets the same
                    // velocity, so the rally goes on.
                    ball.setVelocity(0, 0);

                    if(eventCode == 3){
                        smallBall = false;
                        ball = new Ball(context, gameState.screenWidth, gameState.screenHeight,
                                x, y, gameState.screenWidth / 32, smallBall);
                    }else{
                        smallBall = true;
                        ball = new Ball(context, gameState.screenWidth, gameState.screenHeight,
                                x, y, gameState.screenWidth / 64, smallBall);
                    }
                    ball.setVelocity(dx, dy);
					break;
				}
			}
			
		}
	}
	
    /**
     * To see if the sign in process succeed or not and notify the user of the result.     
     */  
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
    	super.onActivityResult( requestCode, resultCode, intent );
		
    	// Only the sign-in request is handled here. The leaderboard request code gets no result
    	// handling.
    	if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
			if (result.isSuccess()) {
				signedIn = true;
				// The signed in account is stored in the result.
				GoogleSignInAccount signedInAccount = result.getSignInAccount();
				Games.getGamesClient(Main.this, signedInAccount).setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
            } else {
				signedIn = false;
				String message = result.getStatus().getStatusMessage();
				// Falls back to the app's own error text when the status carries no message.
				if (message == null || message.isEmpty()) {
					message = getString(R.string.code_SignInError);
				}
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
	}

	public void startLevel()
	{
		//Close the activity if the check does not pass
		if(Linuxc.test() != 1){
			finish();
		}
		
		levelLabel = findViewById(R.id.textView_game_strLevel);

		levelText = findViewById(R.id.textView_game_Level);

		scoreLabel = findViewById(R.id.textView_game_strScore);

		scoreText = findViewById(R.id.textView_game_score);
		
		lifeIcon1 = findViewById(R.id.imageView_game_ball1);
		lifeIcon2 = findViewById(R.id.imageView_game_ball2);
		lifeIcon3 = findViewById(R.id.imageView_game_ball3);
		
		// Each start resets the score to 0 and lives to 3. The next-level path puts both back
		// afterwards.
		gameState.bricksDestroyed = 0;
		gameState.lives = 3;
		
		levelText.setText(String.valueOf(gameState.difficulty));
		scoreText.setText(String.valueOf(gameState.bricksDestroyed));
		//Dealing with lifes to the user
		updateLifeIcons();
		
		Typeface pixel = Typeface.createFromAsset(getAssets(), "fonts/Felt.ttf");

		levelLabel.setTypeface(pixel);
		levelText.setTypeface(pixel);
		scoreLabel.setTypeface(pixel);
		scoreText.setTypeface(pixel);
		
		
		//Creation of the bricks for the selected level
		int Width = gameState.screenWidth;
		int Height = gameState.screenHeight;
		bricks = new BrickWall(Main.this, gameState.screenWidth, gameState.screenHeight, 16, 30);
		
		bricks.setLevel(gameState.difficulty);
        //Paint the bricks bitmap once
		bricks.update();
		
		brickImage = findViewById(R.id.imageView_game_Brick);
		//"Send" bitmap to the image field
		brickImage.setImageBitmap(bricks.getBmp());
		
		
		//Creation of the ball. It is in charge of its own movement
        //and collision detection, including with the sides.
        smallBall = true;
		// The ball starts resting above the paddle at the screen centre. It is created with
		// smallBall true and radius screenWidth/64.
		ball = new Ball(this, Width, Height, Width / 2, Height/ 60 * 51, Width / 64, smallBall);
		
		ball.draw();
		ballImage = findViewById(R.id.imageView_game_Ball);
		//"Send" bitmap to the image field
		ballImage.setImageBitmap(ball.getBmp());
		
		
		//Creation of the paddle
        paddle = new Paddle(this, Width, Height, Width / 2, Height / 30 * 26, Width / 16 * 2, Height / 60);
        
        // The same ImageView serves as both the paddle image and the touch surface.
        paddleImage = findViewById(R.id.imageView_game_Stick);
        paddleTouchView = findViewById(R.id.imageView_game_Stick);
        paddleTouchView.setOnTouchListener(new View.OnTouchListener(){
           /*
	        * The paddle follows the touch. While the ball is not launched, the ball follows the paddle,
	        * and releasing the touch launches it.
	         */
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false on ACTION_DOWN while paused means the rest of that gesture is
				// not delivered, so no launch can happen behind a dialog or pause menu.
				if(paused)
					return false;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					paddle.moveTo((int)event.getX());
	                if(ballLaunched)
	                	paddleImage.setImageBitmap(paddle.getBmp());
	                else{
	              	 	//We make the x coordinate of the ball the same as the paddle
	              	 	ball.setPosition(paddle.x, gameState.screenHeight / 60 * 51 - 6);
	              	 	ball.draw();
	              	 	ballImage.setImageBitmap(ball.getBmp());
	              	 	//Also draw the paddleImage again
	              	 	paddleImage.setImageBitmap(paddle.getBmp());
	                }
					break;
				// Releasing the touch launches the ball and uses up a life. Lives never go below
				// 0.
				case MotionEvent.ACTION_UP:
					if(!ballLaunched){
						//Remove a life from the game when the ball is released
						gameState.lives--;
						if(gameState.lives < 0)
							gameState.lives = 0;
						//update count
						updateLifeIcons();
						//Launch the ball
						ball.setVelocity(0, -10);
		                // The velocity (0, -10) sends the ball straight up, since screen y grows
		                // downward.
		                ballLaunched = true;
					}
	                break;
	            case MotionEvent.ACTION_MOVE:
	                //Update the display
	                paddle.moveTo((int)event.getX());
	                if(ballLaunched)
	                	paddleImage.setImageBitmap(paddle.getBmp());
	                else{
	              	 	//We make the x coordinate of the ball the same as the paddle
	              	 	ball.setPosition(paddle.x, gameState.screenHeight / 60 * 51 - 6);
	              	 	ball.draw();
	              	 	ballImage.setImageBitmap(ball.getBmp());
	              	 	//Also draw the paddleImage again
	              	 	paddleImage.setImageBitmap(paddle.getBmp());
	                }
	                break;
				}
				
				// Returning true claims the gesture, so later MOVE and UP events keep arriving.
				return true;
			}});
        
        paddleImage.setImageBitmap(paddle.getBmp());
        
        //Creation of the power-ups
        powerUps = new Prop(Main.this, Width, Height, Width / 16, Height / 30);
        
		powerUpImage = findViewById(R.id.imageView_game_Props);
		powerUpImage.setImageBitmap(powerUps.getBmp());

        //The ball is not launched until the screen has been touched
	    ballLaunched = false;
	    paused = false;

	    //Main loop
	    if(!threadStarted){
	    	// Only the first startLevel() starts a thread. Later calls reuse it, and it picks up
	    	// the fresh bricks, ball and paddle fields.
	    	threadStarted = true;

    		gameThread = new GameThread();
    		gameThread.start();
    	}

		//Connect all pause menu objects to their respective Android objects
		pauseOverlay = findViewById(R.id.LinearLayout_game_pauseOut);
		pauseOverlay.setVisibility(View.GONE);
		pauseMenu = findViewById(R.id.LinearLayout_game_pause);
		pauseMenu.setVisibility(View.GONE);
		pauseLabel = findViewById(R.id.textView_game_Pause);
		pauseLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Felt.ttf"));
		resumeButton = findViewById(R.id.button_game_PauseResume);
		resumeButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Felt.ttf"));
		// Resume restores the flags saved by onBackPressed() so that a ball resting on the paddle
		// stays unlaunched.
		resumeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Play the button sound to notice the user that he clicked on something
				if(gameState.soundEnabled)
					gameState.playSound(gameState.buttonSound);
				
				//Hide the pause menu
				pauseMenu.setVisibility(View.GONE);
				
				//Return to the previous state
				ballLaunched = wasLaunchedBeforePause;
				paused = wasPausedBeforePause;
			}
		});
		
		//Loads the interstitial ad so that is ready when the user needs it
		loadInterstitialAd();
	}

    /**
     * Submits only when signed in. It returns true after the submit call, not when the submit
     * completes, and an exception shows the sign-in error and returns false.
     */
    public final boolean submitScore( long pScore )
    {
        try
        {
            if (signedIn)
            {
                GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(context);
                Games.getLeaderboardsClient(this, acc).submitScore(
						getString(R.string.games_leaderboard_score), pScore);
                return true;
			}
        }
        catch (Exception ex)
        {
        	Toast.makeText( context, getString(R.string.code_SignInError), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    public final void signIn() {
		//Check state first
		GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
		GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(this);
		// Reuses an account that already holds the games scopes. Otherwise it tries silent sign-in
		// and only then shows the interactive sign-in.
		if (GoogleSignIn.hasPermissions(acc, gso.getScopeArray())) {
			signedIn = true;
			// signed in
			GamesClient gamesClient = Games.getGamesClient(Main.this, acc);
			gamesClient.setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
		} else {
			GoogleSignIn.getClient(this, gso).silentSignIn()
				.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							GoogleSignInAccount signedInAccount = task.getResult();
							signedIn = true;
							Games.getGamesClient(activity, signedInAccount).setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
						} else {
							signedIn = false;
							startSignInIntent();
						}
					}
				});
		}
    }
    public final void startSignInIntent() {
		Intent intent = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
		// The result comes back to onActivityResult() under RC_SIGN_IN.
		startActivityForResult(intent, RC_SIGN_IN);
	}
    
    /**
     * A new interstitial is created and requested on every level start.
     */
    public void loadInterstitialAd(){
		//Loads the interstitial ad which will be shown later
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_id_Interstitial));
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
    
    /**
     * Nothing is shown if the ad has not finished loading.
     */
    public void showInterstitialAd(){
		//Shows the interstitial ad if it is loaded
		if(interstitialAd.isLoaded())
			interstitialAd.show();
	}
    
   /**
    * gameState.levelPage is the page index, from 0 to 2, with 20 levels per page. Button i on
    * page p stands for level p*20 + i + 1.
    */
   public void setupLevelButtons(){
		levelButtons = new Button[20];
		
		//Set the object level button with the xml components
		levelButtons[0] = findViewById(R.id.Button_Level_1);
		levelButtons[1] = findViewById(R.id.Button_Level_2);
		levelButtons[2] = findViewById(R.id.Button_Level_3);
		levelButtons[3] = findViewById(R.id.Button_Level_4);
		levelButtons[4] = findViewById(R.id.Button_Level_5);
		levelButtons[5] = findViewById(R.id.Button_Level_6);
		levelButtons[6] = findViewById(R.id.Button_Level_7);
		levelButtons[7] = findViewById(R.id.Button_Level_8);
		levelButtons[8] = findViewById(R.id.Button_Level_9);
		levelButtons[9] = findViewById(R.id.Button_Level_10);
		levelButtons[10] = findViewById(R.id.Button_Level_11);
		levelButtons[11] = findViewById(R.id.Button_Level_12);
		levelButtons[12] = findViewById(R.id.Button_Level_13);
		levelButtons[13] = findViewById(R.id.Button_Level_14);
		levelButtons[14] = findViewById(R.id.Button_Level_15);
		levelButtons[15] = findViewById(R.id.Button_Level_16);
		levelButtons[16] = findViewById(R.id.Button_Level_17);
		levelButtons[17] = findViewById(R.id.Button_Level_18);
		levelButtons[18] = findViewById(R.id.Button_Level_19);
		levelButtons[19] = findViewById(R.id.Button_Level_20);
		
		//Connect the first page and next page buttons
		firstPageButton = findViewById(R.id.button_FirstPage);
		firstPageButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Felt.ttf"));
		firstPageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Play the button sound to notice the user that he clicked on something
				if(gameState.soundEnabled)
					gameState.playSound(gameState.buttonSound);
				
				//Go to first page
				gameState.levelPage = 0;
				
				/*
				 * First, update the level menu loading levels if there's any
				 */
				for(int i = 0, num = gameState.levelPage * 20; i < 20; i++){
					levelButtons[i].setText(String.valueOf(i + 1 + num));
					
					// gameState.level counts unlocked levels, so the button for level n is enabled
					// when n <= level.
					if(gameState.level > i + num){
						//Allow the button to be pressed and show that it's activated
						levelButtons[i].setEnabled(true);
						levelButtons[i].setBackgroundResource(R.drawable.btn_yellow);
					}else{
						//Disable the button and show disabled state
						levelButtons[i].setEnabled(false);
						levelButtons[i].setBackgroundResource(R.drawable.btn_black);
					}
				}
				
				//Unlocks the next button since it's going to show the next level pack
				nextPageButton.setEnabled(true);
				nextPageButton.setBackgroundResource(R.drawable.btn_red);
			}
		});
		nextPageButton = findViewById(R.id.button_NextPage);
		nextPageButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Felt.ttf"));
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Play the button sound to notice the user that he clicked on something
				if(gameState.soundEnabled)
					gameState.playSound(gameState.buttonSound);
				
				// Page 0 goes to 1, and 1 or 2 goes to 2. Next is disabled on the last page.
				switch(gameState.levelPage){
				case 0:
					//Go to second page
					gameState.levelPage = 1;
					nextPageButton.setEnabled(true);
					nextPageButton.setBackgroundResource(R.drawable.btn_red);
					break;
				case 1:
				case 2:
					//Go to third page
					gameState.levelPage = 2;
					nextPageButton.setEnabled(false);
					nextPageButton.setBackgroundResource(R.drawable.btn_black);
					break;
				}
				
				//1 Page = 20 levels, levels above 50 are left blank
				for(int i = 0, num = gameState.levelPage * 20; i < 20; i++){
					// Page 2 covers 41 to 60, and buttons past 50 are left blank. They stay
					// disabled while the unlocked level is at most 50.
					if(i + 1 + num <= 50)
						levelButtons[i].setText(String.valueOf(i + 1 + num));
					else
						levelButtons[i].setText("");
					
					if(gameState.level > i + num){
						//Allow the button to be pressed and show that it's activated
						levelButtons[i].setEnabled(true);
						levelButtons[i].setBackgroundResource(R.drawable.btn_yellow);
					}else{
						//Disable the button and show disabled state
						levelButtons[i].setEnabled(false);
						levelButtons[i].setBackgroundResource(R.drawable.btn_black);
					}
				}
			}
		});
		
		//Show the page of the highest unlocked level
		if(gameState.level <= 20){
			//We have just the first page unlocked
			gameState.levelPage = 0;
			
			// Opens on the page holding the highest unlocked level: 1 to 20 gives page 0, 21 to 40
			// page 1, and 41 or more page 2. With level 23, page 1 opens with 21 to 23 enabled.
			nextPageButton.setEnabled(true);
			nextPageButton.setBackgroundResource(R.drawable.btn_red);
		}else if(gameState.level > 40){
			//The third page is unlocked
			gameState.levelPage = 2;
			
			nextPageButton.setEnabled(false);
			nextPageButton.setBackgroundResource(R.drawable.btn_black);
			
		}else{
			//We have the first two pages unlocked
			gameState.levelPage = 1;
			
			nextPageButton.setEnabled(true);
			nextPageButton.setBackgroundResource(R.drawable.btn_red);
		}
		
		for(int i = 0, num = gameState.levelPage * 20; i < 20; i++){
			if(i + 1 + num <= 50)
				levelButtons[i].setText(String.valueOf(i + 1 + num));
			else
				levelButtons[i].setText("");
			
			if(gameState.level > i + num){
				//Allow the button to be pressed and show that it's activated
				levelButtons[i].setEnabled(true);
				levelButtons[i].setBackgroundResource(R.drawable.btn_yellow);
			}else{
				//Disable the button and show disabled state
				levelButtons[i].setEnabled(false);
				levelButtons[i].setBackgroundResource(R.drawable.btn_black);
			}
			
			//Set the font of the button
			levelButtons[i].setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Felt.ttf"));
			//Add on-press event
			levelButtons[i].setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Detect which level to start
					for(int i = 0; i < 20; i++){
						// The clicked button is found by view id. Its index together with the
						// current page gives the level, for example index 2 on page 1 gives 23.
						if(v.getId() == levelButtons[i].getId()){
							//Select the level based on the current page
							gameState.difficulty = (i + 1) + 
									(gameState.levelPage * 20);
							// Setting i to 20 ends the search once a match is found.
							i = 20;
						}						
					}
					
					//Play the button sound to notice the user that he clicked on something
					if(gameState.soundEnabled)
						gameState.playSound(gameState.buttonSound);
					
					//Start the level
					startLevel();
					//change the LinearLayout showed
					mainMenuLayout.setVisibility(View.INVISIBLE);
					levelLayout.setVisibility(View.INVISIBLE);
					gameLayout.setVisibility(View.VISIBLE);
					
					//animate the transition
					gameState.animateViews(context, gameLayout, levelLayout, R.anim.in_from_right, R.anim.out_to_left);
				}
			});
		}
	}
    
   public final boolean updateLifeIcons(){
		//Updates the lives icon for the player
		
		switch(gameState.lives){
		case 0:
			//No more lifes
			lifeIcon1.setImageResource(R.drawable.box_none);
			lifeIcon2.setImageResource(R.drawable.box_none);
			lifeIcon3.setImageResource(R.drawable.box_none);
			break;
		case 1:
			//One life left
			lifeIcon1.setImageResource(R.drawable.box_none);
			lifeIcon2.setImageResource(R.drawable.box_none);
			lifeIcon3.setImageResource(R.drawable.box_ball);
			break;
		case 2:
			//Two lifes left
			lifeIcon1.setImageResource(R.drawable.box_none);
			lifeIcon2.setImageResource(R.drawable.box_ball);
			lifeIcon3.setImageResource(R.drawable.box_ball);
			break;
		case 3:
			//Three lifes left
			lifeIcon1.setImageResource(R.drawable.box_ball);
			lifeIcon2.setImageResource(R.drawable.box_ball);
			lifeIcon3.setImageResource(R.drawable.box_ball);
			break;
		// Only 0 to 3 lives have icons.
		default:
			//Other values leave the icons unchanged
			break;
		}
		
		return true;
	}

	@Override
	public void onBackPressed(){
		/*
		 * On the main menu, we exit. On the levels menu, we return to the main menu.
		 * On the game, we pause and ask to return to the levels menu.
		 */
		if(mainMenuLayout.getVisibility() == View.VISIBLE)
			this.finish();
		else if(levelLayout.getVisibility() == View.VISIBLE){
			//change the LinearLayout showed
			mainMenuLayout.setVisibility(View.VISIBLE);
			levelLayout.setVisibility(View.INVISIBLE);
			gameLayout.setVisibility(View.INVISIBLE);
			
			//animate the transition
			gameState.animateViews(context, mainMenuLayout, levelLayout, R.anim.in_from_left, R.anim.out_to_right);
		}else if(gameLayout.getVisibility() == View.VISIBLE){

			// The state is saved only when not already paused. Pressing back again while the pause
			// menu or a dialog is up would otherwise overwrite the saved state with the paused
			// one.
			if(ballLaunched || !paused){
				//Show the pause menu
				if(ballLaunched)
					wasLaunchedBeforePause = true;
				else
					wasLaunchedBeforePause = false;
				
				if(paused)
					wasPausedBeforePause = true;
				else
					wasPausedBeforePause = false;
				
				ballLaunched = false;
				paused = true;

				pauseMenu.setVisibility(View.VISIBLE);
				//animate the transition
				gameState.animateViews(Main.this, pauseMenu, pauseOverlay, R.anim.in_from_right, R.anim.out_to_left);
			}
			
			// The back-to-menu question is asked every time the game screen is visible. Choosing
			// No keeps the pause menu open, and Resume leaves it.
			AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
			builder.setTitle( R.string.game_code_BackLevelMenu);
			builder.setPositiveButton( R.string.game_code_Yes, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Generate the level menu
					setupLevelButtons();
					
					//change the LinearLayout showed
					mainMenuLayout.setVisibility(View.INVISIBLE);
					levelLayout.setVisibility(View.VISIBLE);
					gameLayout.setVisibility(View.INVISIBLE);
					
					//animate the transition
					gameState.animateViews(context, levelLayout, gameLayout, R.anim.in_from_left, R.anim.out_to_right);
				}
			});
			builder.setNegativeButton( R.string.game_code_No, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        mainMenuLayout = findViewById(R.id.LinearLayout_main);
        levelLayout = findViewById(R.id.LinearLayout_level);
        gameLayout = findViewById(R.id.LinearLayout_game);
        //Make visible the mainMenuLayout
        mainMenuLayout.setVisibility(View.VISIBLE);
        levelLayout.setVisibility(View.INVISIBLE);
        gameLayout.setVisibility(View.INVISIBLE);
        
        //Get the storage object
        gameState = new GameAudio(this);
        // These are static, so the game thread and handlers share the single instance set here.
        fileStorage = new FileStorage(this);
        context = this;
        
        //let's read the screen size of the device to get the maximum possible dimension of it so that the
        //objects can be draw on them
        DisplayMetrics metrics = new DisplayMetrics();
        // The full display size in pixels drives all object sizes and positions, such as paddle
        // width screenWidth/16*2.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        gameState.screenWidth = metrics.widthPixels;
        gameState.screenHeight = metrics.heightPixels;

        //Start sign in automatically
		signedIn = false;
		activity = this;
        // signIn() runs at startup, so signedIn may change later when the asynchronous sign-in
        // completes.
        signIn();
        
        //Initialize device ads
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		adView = findViewById(R.id.ad_view);
		adView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        
		playButton = findViewById(R.id.button_game);
		playButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Felt.ttf"));
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Play the button sound to notice the user that he clicked on something
				if(gameState.soundEnabled)
					gameState.playSound(gameState.buttonSound);
				
				//Generate the level menu
				setupLevelButtons();
				//change the LinearLayout showed
				mainMenuLayout.setVisibility(View.INVISIBLE);
				levelLayout.setVisibility(View.VISIBLE);
				gameLayout.setVisibility(View.INVISIBLE);
				
				//animate the transition
				gameState.animateViews(v.getContext(), levelLayout, mainMenuLayout, R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
		scoreButton = findViewById(R.id.button_score);
		scoreButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Felt.ttf"));
		scoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Play the button sound to notice the user that he clicked on something
				if(gameState.soundEnabled)
					gameState.playSound(gameState.buttonSound);

				try {
					Games.getLeaderboardsClient(getApplication(), GoogleSignIn.getLastSignedInAccount(v.getContext()))
							.getLeaderboardIntent(getString(R.string.games_leaderboard_score))
							.addOnSuccessListener(new OnSuccessListener<Intent>() {
								@Override
								public void onSuccess(Intent intent) {
									startActivityForResult(intent, RC_SCORES_GOOGLEPLAY);
								}
							});
				}
				catch (Exception e)
				{
					Toast.makeText(v.getContext(), getString(R.string.code_SignInError), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		soundButton = findViewById(R.id.button_sound);
		
		//Mute or unmute the sound and save the choice
		soundButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Change to a different icon for the button and mute or unmute sound
				if(gameState.soundEnabled){
					//If the sound was on, so now we turn it off
					gameState.soundEnabled = false;
					soundButton.setBackgroundResource(R.drawable.sound_off);
					
					//Save new data to the configuration file
					//Retrieve first the data
					String data = fileStorage.loadText(context, gameState.configFile);
					
					//If the result is empty that means this is the first execution of the game
					if(data.length() == 0){
						data = "1;1;";
						
						//save the new data with the first level unlocked
						fileStorage.saveText(context, gameState.configFile, data);
					}
					
					//split the result obtained by the data into the variable
					String[] variables = data.split(";");
					//Keep the unlocked level and save the sound setting
					data = "0;" + variables[1] + ";";
					
					// The sound toggle rewrites the whole file: the new sound flag and the
					// unlocked level as it was read.
					fileStorage.deleteData(context, gameState.configFile);
					fileStorage.appendText(context, gameState.configFile, data);
				}else{
					//If the sound was off, so now we turn it on
					gameState.soundEnabled = true;
					soundButton.setBackgroundResource(R.drawable.sound_on);
					
					//Save new data to the configuration file
					//Retrieve first the data
					String data = fileStorage.loadText(context, gameState.configFile);
					
					//If the result is empty that means this is the first execution of the game
					if(data.length() == 0){
						data = "1;1;";
						
						//save the new data with the first level unlocked
						fileStorage.saveText(context, gameState.configFile, data);
					}
					
					//split the result obtained by the data into the variable
					String[] variables = data.split(";");
					//Keep the unlocked level and save the sound setting
					data = "1;" + variables[1] + ";";
					
					fileStorage.deleteData(context, gameState.configFile);
					fileStorage.appendText(context, gameState.configFile, data);
				}
			}
		});
		
		//Retrieve first the saved game data
		String data = fileStorage.loadText(context, gameState.configFile);
		//If the result is empty that means this is the first execution of the game
		if(data.length() == 0){
			// The first run creates the file as "1;1;": sound on, level 1 unlocked.
			data = "1;1;";
			
			//save the new data with the first level unlocked
			fileStorage.saveText(context, gameState.configFile, data);
		}
		
		//split the result obtained by the data into the variable
		String[] variables = data.split(";");
		
		// Only the exact value "1" turns sound on.
		if(variables[0].equals("1")){
			gameState.soundEnabled = true;
			soundButton.setBackgroundResource(R.drawable.sound_on);
		}else{
			gameState.soundEnabled = false;
			soundButton.setBackgroundResource(R.drawable.sound_off);
		}
		
		// The unlocked level is used by setupLevelButtons() and by the save check when a level is
		// cleared.
		gameState.level = Integer.parseInt(variables[1]);
		
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Keeps the banner ad in step with the activity lifecycle.
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause()
    {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy()
    {
        if (adView != null) {
            adView.destroy();
        }
        // Ends the game loop so that it does not outlive the activity.
        if (gameThread != null) {
            gameThread.interrupt();
        }
        super.onDestroy();
    }
}
