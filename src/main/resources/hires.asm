; Viewer of a multicolour bitmap, the template of a normal Save.
; Assemble: acme -f cbm -o hires.prg hires.asm
; The converter writes the bitmap at $2000, the screen bytes at $3f40, the colour bytes at
; $4328, the border colour at $1034 and the background colour at $1039.

	!initmem 0
	* = $0801
	!word basicEnd, 10		; 10 SYS 4096
	!byte $9e
	!text "4096"
	!byte 0
basicEnd
	!word 0

	* = $1000
start	sei
	jsr copy
	jmp colours

	* = $1033
colours	lda #0			; border, written at $1034
	sta $d020
	lda #0			; background, written at $1039
	sta $d021
	lda #$3b		; bitmap mode, screen on, 25 rows
	sta $d011
	lda #$18		; multicolour, 40 columns
	sta $d016
	lda #$18		; screen $0400, bitmap $2000
	sta $d018
	lda $dd00		; VIC bank 0
	ora #%00000011
	sta $dd00
loop	jmp loop

copy	ldx #0
-	lda $3f40,x		; screen bytes to $0400
	sta $0400,x
	lda $3f40+250,x
	sta $0400+250,x
	lda $3f40+500,x
	sta $0400+500,x
	lda $3f40+750,x
	sta $0400+750,x
	lda $4328,x		; colour bytes to $d800
	sta $d800,x
	lda $4328+250,x
	sta $d800+250,x
	lda $4328+500,x
	sta $d800+500,x
	lda $4328+750,x
	sta $d800+750,x
	inx
	cpx #250
	bne -
	rts

	* = $2000
	!fill 8000		; bitmap
	!fill 1000		; screen bytes, $3f40
	!fill 1000		; colour bytes, $4328
